/*
 * A Java peer that lets the managed runtime use an AppCompatActivity subclass. The static block
 * registers the class with its managed type, each constructor activates the managed object when
 * this exact class is instantiated, and refList keeps objects added from the managed side
 * reachable until they are cleared.
 */
package torvenex;

/** Java peer of the managed base of the app's activities. */
public class BaseActivity
	extends androidx.appcompat.app.AppCompatActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Empty, so no Java methods are forwarded to managed overrides.
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Activities.BaseActivity, SpectrumMobile.App.Droid", BaseActivity.class, __md_methods);
	}

	public BaseActivity ()
	{
		super ();
		// Skipped for subclasses: their constructors activate their own managed type, so one
		// object is not activated twice.
		if (getClass () == BaseActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.BaseActivity, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	public BaseActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		// The signature string selects the managed constructor that takes an int layout id.
		if (getClass () == BaseActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.BaseActivity, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Created on the first added reference and reused after clearing.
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
