/*
 * Gives the plan details screen a Java activity that delegates to its managed peer. The class
 * registers itself on load, and each constructor activates the peer for this exact class only.
 * refList keeps objects the managed side references from being collected.
 */
package torvenex;

public class PlanDetailsActivity
	extends torvenex.BaseActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Activities.PlanDetailsActivity, SpectrumMobile.App.Droid", PlanDetailsActivity.class, __md_methods);
	}


	public PlanDetailsActivity ()
	{
		super ();
		if (getClass () == PlanDetailsActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PlanDetailsActivity, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	public PlanDetailsActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == PlanDetailsActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PlanDetailsActivity, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
		// Clearing releases this object's hold on each stored reference, so those objects can be
		// collected unless something else keeps them reachable.
		if (refList != null)
			refList.clear ();
	}
}
