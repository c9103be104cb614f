/*
 * Connects the promotion details activity to a managed peer. Registration at class load records
 * the managed type name. The constructors create the peer for this exact class only, and refList
 * holds objects that must stay reachable while the managed side uses them.
 */
package torvenex;

public class PromotionDetailsActivity
	extends torvenex.BaseActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Activities.PromotionDetailsActivity, SpectrumMobile.App.Droid", PromotionDetailsActivity.class, __md_methods);
	}


	public PromotionDetailsActivity ()
	{
		super ();
		if (getClass () == PromotionDetailsActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PromotionDetailsActivity, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	public PromotionDetailsActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == PromotionDetailsActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PromotionDetailsActivity, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}

	private java.util.ArrayList refList;
	/**
	 * The list is created lazily on the first add and reused after each clear.
	 */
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
