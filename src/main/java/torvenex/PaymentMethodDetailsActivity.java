/*
 * Connects the payment method details activity to a managed peer. The class is registered at load
 * with no overridden methods. Each constructor activates the peer for this exact class, and
 * refList retains objects referenced from managed code until they are cleared.
 */
package torvenex;

public class PaymentMethodDetailsActivity
	extends torvenex.BaseActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Activities.PaymentMethodDetailsActivity, SpectrumMobile.App.Droid", PaymentMethodDetailsActivity.class, __md_methods);
	}


	public PaymentMethodDetailsActivity ()
	{
		super ();
		if (getClass () == PaymentMethodDetailsActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PaymentMethodDetailsActivity, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	public PaymentMethodDetailsActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == PaymentMethodDetailsActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PaymentMethodDetailsActivity, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}

	private java.util.ArrayList refList;
	/**
	 * References accumulate, duplicates included, until monodroidClearReferences empties the list.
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
