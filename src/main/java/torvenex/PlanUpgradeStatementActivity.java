/*
 * Backs the plan upgrade statement screen with a managed peer in the Mono runtime. The static
 * block registers the class with no overridden methods. The constructors activate the peer unless
 * a subclass is being built, and refList pins objects the managed code still needs.
 */
package torvenex;

public class PlanUpgradeStatementActivity
	extends torvenex.BaseActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Activities.PlanUpgradeStatementActivity, SpectrumMobile.App.Droid", PlanUpgradeStatementActivity.class, __md_methods);
	}


	/**
	 * Activate receives an empty signature string and an empty argument array, which selects the
	 * managed parameterless constructor.
	 */
	public PlanUpgradeStatementActivity ()
	{
		super ();
		if (getClass () == PlanUpgradeStatementActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PlanUpgradeStatementActivity, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	public PlanUpgradeStatementActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == PlanUpgradeStatementActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PlanUpgradeStatementActivity, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
