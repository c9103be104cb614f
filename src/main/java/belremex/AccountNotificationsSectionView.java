/*
 * Java-side peer of a managed view, built on BaseLinearLayout_1. The static block registers the
 * class with the Mono runtime. Every constructor first finishes the Java superclass setup and then
 * activates the matching managed constructor. The IGCUserPeer methods keep a list of Java objects
 * reachable for the garbage collector bridge.
 */
package belremex;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class AccountNotificationsSectionView
	extends belremex.BaseLinearLayout_1
	implements IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		// Links this Java class to its managed type by name. The empty method string means nothing
		// is overridden for managed dispatch.
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Views.AccountNotificationsSectionView, SpectrumMobile.App.Droid", AccountNotificationsSectionView.class, __md_methods);
	}

	public AccountNotificationsSectionView (Context context)
	{
		super (context);
		if (getClass () == AccountNotificationsSectionView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AccountNotificationsSectionView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}

	public AccountNotificationsSectionView (Context context, AttributeSet attrs)
	{
		super (context, attrs);
		// The second string names the managed constructor's parameter types, separated by a colon.
		// It lines up with the two-element argument array: Context, then AttributeSet.
		if (getClass () == AccountNotificationsSectionView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AccountNotificationsSectionView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}

	public AccountNotificationsSectionView (Context context, AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		if (getClass () == AccountNotificationsSectionView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AccountNotificationsSectionView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}

	/**
	 * Created lazily on the first added reference and kept after clearing, so a view that never
	 * receives one never allocates a list.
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
