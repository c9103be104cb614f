/*
 * Connects this BaseFragment_1 subclass to its managed type. Class loading registers the type with
 * the Mono runtime, either constructor activates the managed object once the superclass
 * constructor returns, and refList retains objects handed over by the runtime.
 */
package galnoria;

public class ProspectAccountFragment
	extends galnoria.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Fragments.ProspectAccountFragment, SpectrumMobile.App.Droid", ProspectAccountFragment.class, __md_methods);
	}


	public ProspectAccountFragment ()
	{
		super ();
		if (getClass () == ProspectAccountFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.ProspectAccountFragment, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public ProspectAccountFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == ProspectAccountFragment.class) {
			// The second string lists the managed constructor's parameter types, here one
			// System.Int32, which matches the single contentLayoutId element in the argument
			// array.
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.ProspectAccountFragment, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
