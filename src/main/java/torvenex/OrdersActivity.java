/*
 * Links the orders list activity to its managed peer in the Mono runtime. The class registers
 * itself when loaded, with no overridden methods. Each constructor activates the peer unless a
 * subclass is being built, and refList keeps referenced objects reachable.
 */
package torvenex;

public class OrdersActivity
	extends torvenex.BaseActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Activities.OrdersActivity, SpectrumMobile.App.Droid", OrdersActivity.class, __md_methods);
	}


	public OrdersActivity ()
	{
		super ();
		if (getClass () == OrdersActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.OrdersActivity, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	public OrdersActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == OrdersActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.OrdersActivity, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Calling this before any reference was added does nothing, because the list is still null.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
