/*
 * Connects the number verification status activity to a managed peer and routes the back button
 * into managed code. Registration in the static block binds n_onBackPressed to its managed
 * handler. The constructors then activate the peer, and refList holds objects the peer must keep
 * reachable.
 */
package torvenex;

public class NumberVerificationStatusActivity
	extends torvenex.BaseActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Each entry has the form native name, JNI signature and handler getter, separated by
		// colons. "()V" means no arguments and a void result, and each entry ends with a newline.
		__md_methods = 
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Activities.NumberVerificationStatusActivity, SpectrumMobile.App.Droid", NumberVerificationStatusActivity.class, __md_methods);
	}


	public NumberVerificationStatusActivity ()
	{
		super ();
		if (getClass () == NumberVerificationStatusActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.NumberVerificationStatusActivity, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	public NumberVerificationStatusActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == NumberVerificationStatusActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.NumberVerificationStatusActivity, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	/**
	 * Does not call super, so the default back handling runs only if the managed handler invokes
	 * it.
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
