/*
 * Binds this BaseLinearLayout_1 subclass to a managed view through the Mono runtime. Class loading
 * registers the type. Construction runs the Java superclass constructor, then TypeManager.Activate
 * with the matching managed constructor signature and arguments. The monodroid reference methods
 * let the garbage collector bridge hold or release Java objects for the peer.
 */
package belremex;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class ActivationDashboardSubSectionView
	extends belremex.BaseLinearLayout_1
	implements IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Views.ActivationDashboardSubSectionView, SpectrumMobile.App.Droid", ActivationDashboardSubSectionView.class, __md_methods);
	}

	public ActivationDashboardSubSectionView (Context context)
	{
		// Java requires the superclass constructor first, so the managed peer is only created once
		// the Java view is fully built.
		super (context);
		if (getClass () == ActivationDashboardSubSectionView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.ActivationDashboardSubSectionView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}

	public ActivationDashboardSubSectionView (Context context, AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == ActivationDashboardSubSectionView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.ActivationDashboardSubSectionView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}

	public ActivationDashboardSubSectionView (Context context, AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		// Signature and argument array must stay in step. Here that is Context, AttributeSet and
		// the int style attribute, the last named as a managed 32-bit integer.
		if (getClass () == ActivationDashboardSubSectionView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.ActivationDashboardSubSectionView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}

	private ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new ArrayList ();
		// Keeps the object strongly reachable from this view until monodroidClearReferences runs.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
