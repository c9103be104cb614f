/*
 * Gives the order details screen a Java activity whose behavior lives in a managed peer. The
 * static block registers the class by managed type name, and the constructors activate the peer
 * for this exact class only. refList retains objects the managed side references.
 */
package torvenex;

public class OrderDetailsActivity
	extends torvenex.BaseActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Activities.OrderDetailsActivity, SpectrumMobile.App.Droid", OrderDetailsActivity.class, __md_methods);
	}


	public OrderDetailsActivity ()
	{
		super ();
		if (getClass () == OrderDetailsActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.OrderDetailsActivity, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	public OrderDetailsActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == OrderDetailsActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.OrderDetailsActivity, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}

	private java.util.ArrayList refList;
	/**
	 * Null is accepted and stored, since ArrayList permits null elements.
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
