/*
 * Java peer of a managed view built on BaseLinearLayout_1. The runtime registers the class when it
 * loads. Each constructor hands the same arguments to the managed side after the Java setup
 * completes. Java objects passed in by the collector bridge are held in a list until cleared.
 */
package belremex;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class AddALineView
	extends belremex.BaseLinearLayout_1
	implements IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		// Executed a single time at class initialization. The empty method list leaves no Java
		// override forwarding to managed code.
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Views.AddALineView, SpectrumMobile.App.Droid", AddALineView.class, __md_methods);
	}

	public AddALineView (Context context)
	{
		super (context);
		// Skipped for Java subclasses, so activation happens once and only for exact instances of
		// this class.
		if (getClass () == AddALineView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AddALineView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}

	public AddALineView (Context context, AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == AddALineView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AddALineView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}

	public AddALineView (Context context, AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		if (getClass () == AddALineView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AddALineView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}

	private ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps it allocated. Before the first add, the list is null and nothing
	 * happens.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
