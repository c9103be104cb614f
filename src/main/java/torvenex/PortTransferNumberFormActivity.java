/*
 * Pairs the number port-transfer form with its managed peer, building on BaseEditFieldActivity
 * rather than BaseActivity. The class is registered at load with an empty method list. Each
 * constructor activates the peer only for this exact class, and refList retains objects the
 * managed side references.
 */
package torvenex;

public class PortTransferNumberFormActivity
	extends torvenex.BaseEditFieldActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Activities.PortTransferNumberFormActivity, SpectrumMobile.App.Droid", PortTransferNumberFormActivity.class, __md_methods);
	}


	public PortTransferNumberFormActivity ()
	{
		super ();
		if (getClass () == PortTransferNumberFormActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PortTransferNumberFormActivity, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The layout id goes to BaseEditFieldActivity's constructor and then, unchanged, to the
	 * managed constructor taking one integer.
	 */
	public PortTransferNumberFormActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == PortTransferNumberFormActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PortTransferNumberFormActivity, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
