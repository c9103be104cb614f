/*
 * Gives the additional-payment screen a Java-side activity that hands its work to a managed peer
 * in the Mono runtime. Loading the class registers it under its managed type name, and either
 * constructor creates the peer. refList keeps Java objects reachable for that peer. No methods are
 * overridden here, so all behavior comes from BaseActivity and the managed code.
 */
package torvenex;

public class MakeAdditionalPaymentActivity
	extends torvenex.BaseActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Activities.MakeAdditionalPaymentActivity, SpectrumMobile.App.Droid", MakeAdditionalPaymentActivity.class, __md_methods);
	}


	public MakeAdditionalPaymentActivity ()
	{
		super ();
		// The exact-class check lets a subclass's own constructor activate the peer with its own
		// managed type name instead of this one.
		if (getClass () == MakeAdditionalPaymentActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.MakeAdditionalPaymentActivity, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	public MakeAdditionalPaymentActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == MakeAdditionalPaymentActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.MakeAdditionalPaymentActivity, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}

	private java.util.ArrayList refList;
	/**
	 * Creates the list on first use, so an activity that never receives a reference allocates
	 * nothing.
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
