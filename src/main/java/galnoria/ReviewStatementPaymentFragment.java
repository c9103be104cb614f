/*
 * Java peer for a managed fragment extending BaseFragment_1. The static block registers the class
 * with the Mono runtime. Both constructors activate the managed side with their own parameter
 * signature, and refList keeps runtime-supplied objects reachable from this instance.
 */
package galnoria;

public class ReviewStatementPaymentFragment
	extends galnoria.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Fragments.ReviewStatementPaymentFragment, SpectrumMobile.App.Droid", ReviewStatementPaymentFragment.class, __md_methods);
	}


	public ReviewStatementPaymentFragment ()
	{
		super ();
		if (getClass () == ReviewStatementPaymentFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.ReviewStatementPaymentFragment, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public ReviewStatementPaymentFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == ReviewStatementPaymentFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.ReviewStatementPaymentFragment, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
		// Clearing drops every held reference but keeps the list object, so later additions reuse
		// it.
		if (refList != null)
			refList.clear ();
	}
}
