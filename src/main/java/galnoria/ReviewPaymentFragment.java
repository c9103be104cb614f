/*
 * Links this BaseFragment_1 subclass to a managed type through the Mono runtime. Loading the class
 * registers it, constructing an instance activates the managed object, and refList holds added
 * references until they are cleared.
 */
package galnoria;

public class ReviewPaymentFragment
	extends galnoria.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Fragments.ReviewPaymentFragment, SpectrumMobile.App.Droid", ReviewPaymentFragment.class, __md_methods);
	}


	public ReviewPaymentFragment ()
	{
		super ();
		if (getClass () == ReviewPaymentFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.ReviewPaymentFragment, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public ReviewPaymentFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == ReviewPaymentFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.ReviewPaymentFragment, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Each call appends, so passing the same object twice holds it twice until
		// monodroidClearReferences runs.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
