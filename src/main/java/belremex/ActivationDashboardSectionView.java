/*
 * Java side of a managed view that extends BaseLinearLayout_1 and is bound to its managed type by
 * the Mono runtime. Static registration, per-constructor activation and a lazily made reference
 * list for the collector bridge all follow one pattern here. Activation is skipped when a Java
 * subclass is being constructed.
 */
package belremex;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class ActivationDashboardSectionView
	extends belremex.BaseLinearLayout_1
	implements IGCUserPeer
{
	/**
	 * Method table handed to the runtime at registration. It is empty, so no Java overrides are
	 * bound to managed implementations.
	 */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Views.ActivationDashboardSectionView, SpectrumMobile.App.Droid", ActivationDashboardSectionView.class, __md_methods);
	}

	public ActivationDashboardSectionView (Context context)
	{
		super (context);
		// The class comparison keeps activation to direct instances. A Java subclass handles its
		// own peer.
		if (getClass () == ActivationDashboardSectionView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.ActivationDashboardSectionView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}

	public ActivationDashboardSectionView (Context context, AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == ActivationDashboardSectionView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.ActivationDashboardSectionView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}

	public ActivationDashboardSectionView (Context context, AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		if (getClass () == ActivationDashboardSectionView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.ActivationDashboardSectionView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}

	private ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clears held references without dropping the list. If nothing was ever added, the null list
	 * makes this a no-op.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
