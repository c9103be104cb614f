/*
 * Connects an activity that shows context prompts for permissions to a managed peer, and forwards
 * permission request results to managed code. The static block registers
 * n_onRequestPermissionsResult with its managed handler. The constructors activate the peer, and
 * refList holds objects the managed side keeps alive.
 */
package torvenex;

public class PermissionsContextPromptsActivity
	extends torvenex.BaseActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onRequestPermissionsResult:(I[Ljava/lang/String;[I)V:GetOnRequestPermissionsResult_IarrayLjava_lang_String_arrayIHandler\n" +
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Activities.PermissionsContextPromptsActivity, SpectrumMobile.App.Droid", PermissionsContextPromptsActivity.class, __md_methods);
	}


	public PermissionsContextPromptsActivity ()
	{
		super ();
		if (getClass () == PermissionsContextPromptsActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PermissionsContextPromptsActivity, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	public PermissionsContextPromptsActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == PermissionsContextPromptsActivity.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Activities.PermissionsContextPromptsActivity, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	/**
	 * Passes requestCode, permissions and grantResults through unchanged and skips super, so the
	 * managed handler alone interprets the grant results.
	 */
	public void onRequestPermissionsResult (int requestCode, java.lang.String[] permissions, int[] grantResults)
	{
		n_onRequestPermissionsResult (requestCode, permissions, grantResults);
	}

	private native void n_onRequestPermissionsResult (int requestCode, java.lang.String[] permissions, int[] grantResults);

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
