/*
 * Registers this BaseFragment_1 subclass with the Mono runtime when the class loads, and activates
 * its managed object from whichever constructor is used. A lazily built list holds onto objects
 * the runtime passes to monodroidAddReference until monodroidClearReferences empties it.
 */
package galnoria;

public class RecordLogFragment
	extends galnoria.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Fragments.RecordLogFragment, SpectrumMobile.App.Droid", RecordLogFragment.class, __md_methods);
	}


	public RecordLogFragment ()
	{
		super ();
		// Comparing the exact class skips activation here for subclass instances.
		if (getClass () == RecordLogFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.RecordLogFragment, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public RecordLogFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == RecordLogFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.RecordLogFragment, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
