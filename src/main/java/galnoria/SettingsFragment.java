/*
 * Java peer of a managed BaseFragment_1 subclass that also routes onActivityResult into managed
 * code. The static block registers the class and its one routed method with the Mono runtime.
 * Constructors activate the managed object, and the public override forwards each activity result
 * to the native method.
 */
package galnoria;

public class SettingsFragment
	extends galnoria.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// The entry gives the Java method name, its JNI signature (two ints and an Intent, void
		// result) and the managed handler name, ending with a newline.
		__md_methods = 
			"n_onActivityResult:(IILandroid/content/Intent;)V:GetOnActivityResult_IILandroid_content_Intent_Handler\n" +
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Fragments.SettingsFragment, SpectrumMobile.App.Droid", SettingsFragment.class, __md_methods);
	}


	public SettingsFragment ()
	{
		super ();
		if (getClass () == SettingsFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.SettingsFragment, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	public SettingsFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == SettingsFragment.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.SettingsFragment, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
		}
	}


	public void onActivityResult (int requestCode, int resultCode, android.content.Intent data)
	{
		// Forwards all three arguments unchanged to the native method bound at registration.
		n_onActivityResult (requestCode, resultCode, data);
	}

	private native void n_onActivityResult (int requestCode, int resultCode, android.content.Intent data);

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
