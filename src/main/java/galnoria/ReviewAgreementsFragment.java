/*
 * Java peer of a managed fragment based on BaseFragment_1. It registers with the Mono runtime
 * once, activates the managed object after the superclass constructor finishes, and keeps a list
 * of referenced objects that the runtime can fill and clear.
 */
package galnoria;

public class ReviewAgreementsFragment
	extends galnoria.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Fragments.ReviewAgreementsFragment, SpectrumMobile.App.Droid", ReviewAgreementsFragment.class, __md_methods);
	}


	public ReviewAgreementsFragment ()
	{
		super ();
		if (getClass () == ReviewAgreementsFragment.class) {
			// The empty signature string and the empty argument array select the parameterless
			// managed constructor.
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.ReviewAgreementsFragment, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public ReviewAgreementsFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == ReviewAgreementsFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.ReviewAgreementsFragment, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
