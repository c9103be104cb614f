/*
 * Backs the payment status screen with a managed peer and sends back-button presses to managed
 * code. Registration binds n_onBackPressed to its managed handler. Both constructors then activate
 * the peer for this exact class, and refList keeps objects reachable for that peer.
 */
package torvenex;

public class PaymentStatusActivity
	extends torvenex.BaseActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Activities.PaymentStatusActivity, SpectrumMobile.App.Droid", PaymentStatusActivity.class, __md_methods);
	}


	public PaymentStatusActivity ()
	{
		super ();
		if (getClass () == PaymentStatusActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PaymentStatusActivity, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	public PaymentStatusActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == PaymentStatusActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PaymentStatusActivity, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	/**
	 * Replaces the inherited back behavior entirely, because super is never called and the native
	 * method decides what happens.
	 */
	public void onBackPressed ()
	{
		n_onBackPressed ();
	}

	private native void n_onBackPressed ();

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
