/*
 * Java-side peer for a managed fragment type built on ModalFragment_1. The static block registers
 * the class with the Mono runtime, each constructor has the runtime create the matching managed
 * object, and refList keeps Java objects reachable for as long as this peer holds them.
 */
package galnoria;

public class PortTransferNumberFormFragment
	extends galnoria.ModalFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Fragments.PortTransferNumberFormFragment, SpectrumMobile.App.Droid", PortTransferNumberFormFragment.class, __md_methods);
	}


	public PortTransferNumberFormFragment ()
	{
		super ();
		// Activation runs only when this exact class is being built; a subclass instance fails the
		// check and skips this call.
		if (getClass () == PortTransferNumberFormFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.PortTransferNumberFormFragment, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public PortTransferNumberFormFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == PortTransferNumberFormFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.PortTransferNumberFormFragment, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
