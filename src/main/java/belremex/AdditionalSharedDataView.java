/*
 * Connects this BaseLinearLayout_1 subclass to a managed view through the Mono runtime. The static
 * block registers the type. Constructors run the Java superclass first and then activate the
 * managed peer, only when the object is exactly this class. A lazily created list keeps Java
 * objects reachable for the garbage collector bridge.
 */
package belremex;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class AdditionalSharedDataView
	extends belremex.BaseLinearLayout_1
	implements IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		// Maps the class to its managed type name. No methods are listed, so no Java override
		// calls into managed code.
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Views.AdditionalSharedDataView, SpectrumMobile.App.Droid", AdditionalSharedDataView.class, __md_methods);
	}

	public AdditionalSharedDataView (Context context)
	{
		super (context);
		if (getClass () == AdditionalSharedDataView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AdditionalSharedDataView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}

	public AdditionalSharedDataView (Context context, AttributeSet attrs)
	{
		super (context, attrs);
		// Only direct instances trigger activation. The call passes two arguments, whose types are
		// given in the colon-separated signature string.
		if (getClass () == AdditionalSharedDataView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AdditionalSharedDataView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}

	public AdditionalSharedDataView (Context context, AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		if (getClass () == AdditionalSharedDataView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.AdditionalSharedDataView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}

	/**
	 * Strong references kept on behalf of the managed peer. This list prevents the Java collector
	 * from reclaiming them.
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
