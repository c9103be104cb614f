/*
 * Java peer of a managed BaseFragment_1 subclass. Class loading registers it with the Mono
 * runtime, and construction activates the managed object when the instance is exactly this class.
 * refList holds objects passed in by the runtime until they are cleared.
 */
package galnoria;

public class SetConnectionManagerFragment
	extends galnoria.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		// Registration uses the method list defined above, which is empty here, so no Java
		// callback of this class is routed into managed code.
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Fragments.SetConnectionManagerFragment, SpectrumMobile.App.Droid", SetConnectionManagerFragment.class, __md_methods);
	}


	public SetConnectionManagerFragment ()
	{
		super ();
		if (getClass () == SetConnectionManagerFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.SetConnectionManagerFragment, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public SetConnectionManagerFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == SetConnectionManagerFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.SetConnectionManagerFragment, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
