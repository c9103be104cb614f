/*
 * Java peer for a managed fragment derived from BaseFragment_1. The static initializer registers
 * it with the Mono runtime under the name in the string. Each constructor activates the managed
 * side with the matching signature, and two methods add to or empty a reference list.
 */
package galnoria;

public class ProtectionPlanDetailsFragment
	extends galnoria.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Fragments.ProtectionPlanDetailsFragment, SpectrumMobile.App.Droid", ProtectionPlanDetailsFragment.class, __md_methods);
	}


	public ProtectionPlanDetailsFragment ()
	{
		super ();
		if (getClass () == ProtectionPlanDetailsFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.ProtectionPlanDetailsFragment, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public ProtectionPlanDetailsFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == ProtectionPlanDetailsFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.ProtectionPlanDetailsFragment, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}

	/**
	 * Stays null until monodroidAddReference first runs, and clearing a null list does nothing;
	 * ArrayList keeps duplicates, so adding an object twice stores it twice.
	 */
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
