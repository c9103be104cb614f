/*
 * Connects this BaseFragment_1 subclass to its managed type through the Mono runtime. Registration
 * runs when the class loads, activation happens in whichever constructor is called, and a lazily
 * created list keeps added objects reachable until it is cleared.
 */
package galnoria;

public class ShippingDetailsFragment
	extends galnoria.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Fragments.ShippingDetailsFragment, SpectrumMobile.App.Droid", ShippingDetailsFragment.class, __md_methods);
	}


	public ShippingDetailsFragment ()
	{
		super ();
		// Only an instance of exactly this class is activated here; subclass instances skip this
		// call.
		if (getClass () == ShippingDetailsFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.ShippingDetailsFragment, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public ShippingDetailsFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == ShippingDetailsFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.ShippingDetailsFragment, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
