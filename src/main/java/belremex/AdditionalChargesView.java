/*
 * Java peer for a managed view type, built on BaseLinearLayout_1. Loading the class registers it
 * with the Mono runtime. Each constructor finishes Java initialization and then activates the
 * managed constructor whose parameter types match its own. The runtime's collector bridge uses the
 * two IGCUserPeer methods to pin and release Java objects.
 */
package belremex;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class AdditionalChargesView
	extends belremex.BaseLinearLayout_1
	implements IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		// Happens once, when the class is first initialized, and before any constructor runs. The
		// method list is empty.
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Views.AdditionalChargesView, SpectrumMobile.App.Droid", AdditionalChargesView.class, __md_methods);
	}

	public AdditionalChargesView (Context context)
	{
		super (context);
		if (getClass () == AdditionalChargesView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AdditionalChargesView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}

	public AdditionalChargesView (Context context, AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == AdditionalChargesView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AdditionalChargesView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}

	public AdditionalChargesView (Context context, AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		// The int argument is boxed in the Object array. The third type name, after the last
		// colon, marks it as a managed 32-bit integer.
		if (getClass () == AdditionalChargesView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AdditionalChargesView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}

	private ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new ArrayList ();
		refList.add (obj);
	}

	/**
	 * Releases every held reference at once. If no reference was ever added, there is no list and
	 * the call does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
