/*
 * A Java peer of a managed activity type that builds on BaseActivity's peer. Registration and
 * activation work the same way, with this class's own managed type name, and refList keeps objects
 * added from the managed side reachable until they are cleared.
 */
package torvenex;

/** Java peer of the managed base of the activities that edit form fields. */
public class BaseEditFieldActivity
	extends torvenex.BaseActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Empty, so no Java methods are forwarded to managed overrides.
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Activities.BaseEditFieldActivity, SpectrumMobile.App.Droid", BaseEditFieldActivity.class, __md_methods);
	}

	public BaseEditFieldActivity ()
	{
		// BaseActivity's constructor runs first, but its exact-class check fails for this
		// subclass. Only the activation below runs, with this type's name.
		super ();
		if (getClass () == BaseEditFieldActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.BaseEditFieldActivity, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	public BaseEditFieldActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		// The signature string picks the managed constructor that takes an int.
		if (getClass () == BaseEditFieldActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.BaseEditFieldActivity, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Created lazily and kept after clearing.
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
