/*
 * Lets the Mono runtime pair this Java view, a BaseLinearLayout_1 subclass, with a managed view
 * type. Registration runs in the static block. Constructors activate the managed peer after the
 * Java constructor chain returns, but only for exact instances. A lazily created list holds Java
 * references that the collector bridge adds and clears.
 */
package belremex;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class AddNextPaymentView
	extends belremex.BaseLinearLayout_1
	implements IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		// Registers the Java class under its managed type name. With an empty method list, nothing
		// is overridden for managed dispatch.
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Views.AddNextPaymentView, SpectrumMobile.App.Droid", AddNextPaymentView.class, __md_methods);
	}

	public AddNextPaymentView (Context context)
	{
		super (context);
		if (getClass () == AddNextPaymentView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AddNextPaymentView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}

	public AddNextPaymentView (Context context, AttributeSet attrs)
	{
		super (context, attrs);
		// With two arguments the signature names two types, separated by a colon, and the Object
		// array carries context and attrs in the same order.
		if (getClass () == AddNextPaymentView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AddNextPaymentView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}

	public AddNextPaymentView (Context context, AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		if (getClass () == AddNextPaymentView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AddNextPaymentView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}

	private ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new ArrayList ();
		// Duplicates and nulls are stored as given. The list only grows until it is cleared.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
