/*
 * Backs the payment-method management screen with a Java activity that forwards to a managed peer.
 * The static block registers the class with the Mono runtime before any instance exists. The
 * constructors then activate the peer, and refList pins objects the managed side still needs.
 */
package torvenex;

public class ManagePaymentMethodActivity
	extends torvenex.BaseActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// An empty method list means no Java callbacks are routed to native handlers for this
		// class.
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Activities.ManagePaymentMethodActivity, SpectrumMobile.App.Droid", ManagePaymentMethodActivity.class, __md_methods);
	}


	public ManagePaymentMethodActivity ()
	{
		super ();
		if (getClass () == ManagePaymentMethodActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.ManagePaymentMethodActivity, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	public ManagePaymentMethodActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == ManagePaymentMethodActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.ManagePaymentMethodActivity, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clears the held references but keeps the list allocated for later additions.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
