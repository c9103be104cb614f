/*
 * Supplies the past data usage screen as a Java activity backed by a managed peer. Registration
 * happens once at class load. Construction activates the peer for this exact class, and refList
 * holds objects the managed side keeps alive.
 */
package torvenex;

public class PastDataUsageActivity
	extends torvenex.BaseActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		// Registration must finish before any instance exists, so that Activate can find the
		// managed type this class maps to.
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Activities.PastDataUsageActivity, SpectrumMobile.App.Droid", PastDataUsageActivity.class, __md_methods);
	}


	public PastDataUsageActivity ()
	{
		super ();
		if (getClass () == PastDataUsageActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PastDataUsageActivity, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	public PastDataUsageActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == PastDataUsageActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PastDataUsageActivity, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
