/*
 * Pairs the billing-details step for a payment method with its managed peer. The static block
 * registers the class with an empty method list. The constructors create the peer only for this
 * exact class, leaving subclasses to activate their own, and refList stores objects that must stay
 * reachable.
 */
package torvenex;

public class PaymentMethodBillingDetailsActivity
	extends torvenex.BaseActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Activities.PaymentMethodBillingDetailsActivity, SpectrumMobile.App.Droid", PaymentMethodBillingDetailsActivity.class, __md_methods);
	}


	public PaymentMethodBillingDetailsActivity ()
	{
		super ();
		if (getClass () == PaymentMethodBillingDetailsActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PaymentMethodBillingDetailsActivity, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Passes the layout id to BaseActivity first and then hands the same value to the managed
	 * constructor as its single argument.
	 */
	public PaymentMethodBillingDetailsActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == PaymentMethodBillingDetailsActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PaymentMethodBillingDetailsActivity, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
