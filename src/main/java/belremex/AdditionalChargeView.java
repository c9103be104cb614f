/*
 * Java-side view for a managed type in a Mono for Android app. It extends BaseLinearLayout_1. The
 * static registration, the three activating constructors and the reference list used by the
 * garbage collector bridge follow the same pattern for every constructor form. A Java subclass
 * skips activation.
 */
package belremex;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class AdditionalChargeView
	extends belremex.BaseLinearLayout_1
	implements IGCUserPeer
{
	/**
	 * Empty method table passed to Runtime.register. No Java method here is bound to a managed
	 * override.
	 */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Views.AdditionalChargeView, SpectrumMobile.App.Droid", AdditionalChargeView.class, __md_methods);
	}

	public AdditionalChargeView (Context context)
	{
		super (context);
		// Exact-class check. A Java subclass calling this constructor does not activate this
		// type's managed peer.
		if (getClass () == AdditionalChargeView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AdditionalChargeView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}

	public AdditionalChargeView (Context context, AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == AdditionalChargeView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AdditionalChargeView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}

	public AdditionalChargeView (Context context, AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		if (getClass () == AdditionalChargeView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AdditionalChargeView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}

	/**
	 * Allocated only when the first reference is added, then reused across clears for the life of
	 * the view.
	 */
	private ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
