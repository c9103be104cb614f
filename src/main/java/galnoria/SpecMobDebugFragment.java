/*
 * Registers this BaseFragment_1 subclass with the Mono runtime when the class loads, and activates
 * the managed counterpart from either constructor. A reference list is created on the first add
 * and emptied by monodroidClearReferences.
 */
package galnoria;

public class SpecMobDebugFragment
	extends galnoria.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Fragments.SpecMobDebugFragment, SpectrumMobile.App.Droid", SpecMobDebugFragment.class, __md_methods);
	}


	public SpecMobDebugFragment ()
	{
		super ();
		if (getClass () == SpecMobDebugFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.SpecMobDebugFragment, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public SpecMobDebugFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == SpecMobDebugFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.SpecMobDebugFragment, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}

	/**
	 * Stays null until the first add, so clearing before any add does nothing.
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
