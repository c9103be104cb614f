/*
 * Java peer for a managed view type running under the Mono runtime. The static initializer
 * registers the class. Each constructor lets LinearLayout initialize and then asks TypeManager to
 * build the managed object with the same arguments. The reference list is filled and emptied by
 * the runtime's collector bridge through the IGCUserPeer methods.
 */
package belremex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

/**
 * Extends LinearLayout directly rather than BaseLinearLayout_1.
 */
public class ActionSheetButtonTextView
	extends LinearLayout
	implements IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		// Registration happens once per class load, before any instance exists. With no methods
		// listed, no Java callback here is routed to managed code.
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Views.ActionSheetButtonTextView, SpectrumMobile.App.Droid", ActionSheetButtonTextView.class, __md_methods);
	}

	public ActionSheetButtonTextView (Context context)
	{
		super (context);
		if (getClass () == ActionSheetButtonTextView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.ActionSheetButtonTextView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}

	public ActionSheetButtonTextView (Context context, AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == ActionSheetButtonTextView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.ActionSheetButtonTextView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}

	public ActionSheetButtonTextView (Context context, AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		// Three parameter type names, joined by colons, match the three arguments. The int is
		// boxed to an Integer in the Object array and named as the managed 32-bit integer type.
		if (getClass () == ActionSheetButtonTextView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.ActionSheetButtonTextView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}

	private ArrayList refList;
	/**
	 * A null or repeated object is added as given, since ArrayList accepts both. Each call adds
	 * one more strong reference until the list is cleared.
	 */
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
