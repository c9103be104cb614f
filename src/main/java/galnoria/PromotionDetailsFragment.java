/*
 * Java peer of a managed BaseFragment_1 subclass. Registration with the Mono runtime happens once,
 * when the class loads. Construction then activates the managed counterpart, and a lazily created
 * list holds references passed in through monodroidAddReference.
 */
package galnoria;

public class PromotionDetailsFragment
	extends galnoria.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// The method list is empty, so registration routes no Java method of this class into
		// managed code.
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Fragments.PromotionDetailsFragment, SpectrumMobile.App.Droid", PromotionDetailsFragment.class, __md_methods);
	}


	public PromotionDetailsFragment ()
	{
		super ();
		if (getClass () == PromotionDetailsFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.PromotionDetailsFragment, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public PromotionDetailsFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == PromotionDetailsFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.PromotionDetailsFragment, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
