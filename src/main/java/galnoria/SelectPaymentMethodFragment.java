/*
 * Registers this BaseFragment_1 subclass with the Mono runtime on class load. Each constructor
 * first lets the superclass construct itself, then activates the managed object for exactly this
 * class. The reference list is created on first use and emptied on request.
 */
package galnoria;

public class SelectPaymentMethodFragment
	extends galnoria.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Fragments.SelectPaymentMethodFragment, SpectrumMobile.App.Droid", SelectPaymentMethodFragment.class, __md_methods);
	}


	public SelectPaymentMethodFragment ()
	{
		// The superclass constructor completes before the activation check below, so
		// BaseFragment_1 setup already exists when the managed peer is created.
		super ();
		if (getClass () == SelectPaymentMethodFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.SelectPaymentMethodFragment, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public SelectPaymentMethodFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == SelectPaymentMethodFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.SelectPaymentMethodFragment, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
