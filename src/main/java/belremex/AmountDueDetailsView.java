/*
 * Java view that the Mono runtime binds to a managed view type. It extends BaseLinearLayout_1.
 * Registration happens at class load, each constructor activates the managed peer after Java
 * initialization, and the collector bridge adds and clears references through the IGCUserPeer
 * methods. Java subclasses are left to activate their own peers.
 */
package belremex;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class AmountDueDetailsView
	extends belremex.BaseLinearLayout_1
	implements IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		// Runs once per class load. The empty method list means no Java method forwards to managed
		// code.
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Views.AmountDueDetailsView, SpectrumMobile.App.Droid", AmountDueDetailsView.class, __md_methods);
	}

	public AmountDueDetailsView (Context context)
	{
		super (context);
		if (getClass () == AmountDueDetailsView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AmountDueDetailsView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}

	public AmountDueDetailsView (Context context, AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == AmountDueDetailsView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AmountDueDetailsView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}

	public AmountDueDetailsView (Context context, AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		// Signature lists three types: Context, AttributeSet and a 32-bit integer. They match the
		// three objects passed, with defStyleAttr boxed.
		if (getClass () == AmountDueDetailsView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AmountDueDetailsView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}

	private ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new ArrayList ();
		refList.add (obj);
	}

	/**
	 * Keeps the list object for reuse. A null list, meaning nothing was added, makes the call a
	 * no-op.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
