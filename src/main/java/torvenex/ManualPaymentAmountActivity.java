/*
 * Pairs the manual payment amount activity with its managed peer. Class loading registers the
 * type, and each constructor activates the peer only when the object is exactly this class.
 * refList keeps objects alive for the managed side until they are cleared.
 */
package torvenex;

public class ManualPaymentAmountActivity
	extends torvenex.BaseActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Activities.ManualPaymentAmountActivity, SpectrumMobile.App.Droid", ManualPaymentAmountActivity.class, __md_methods);
	}


	public ManualPaymentAmountActivity ()
	{
		super ();
		if (getClass () == ManualPaymentAmountActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.ManualPaymentAmountActivity, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The second argument to Activate, "System.Int32, mscorlib", names the managed constructor
	 * signature, so contentLayoutId reaches a managed constructor taking one integer.
	 */
	public ManualPaymentAmountActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == ManualPaymentAmountActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.ManualPaymentAmountActivity, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
