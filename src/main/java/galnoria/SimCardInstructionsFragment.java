/*
 * Java peer for a managed fragment based on ModalFragment_1. Its static initializer registers the
 * class with the Mono runtime. Each constructor activates the managed object after the superclass
 * constructor returns, and refList holds references until monodroidClearReferences empties it.
 */
package galnoria;

public class SimCardInstructionsFragment
	extends galnoria.ModalFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Fragments.SimCardInstructionsFragment, SpectrumMobile.App.Droid", SimCardInstructionsFragment.class, __md_methods);
	}


	public SimCardInstructionsFragment ()
	{
		super ();
		if (getClass () == SimCardInstructionsFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.SimCardInstructionsFragment, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public SimCardInstructionsFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == SimCardInstructionsFragment.class) {
			// contentLayoutId is passed as the only argument, matching the single System.Int32
			// named in the signature string.
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.SimCardInstructionsFragment, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
