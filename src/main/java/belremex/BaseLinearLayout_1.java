/*
 * A Java-side peer of a managed LinearLayout subclass for the Mono Android runtime. The static
 * block registers the class with the runtime, and each constructor hands its arguments to
 * LinearLayout. For a direct instance, a constructor then activates the managed object through the
 * overload whose parameter signature it names. The two monodroid methods hold and release Java
 * references for the runtime.
 */
package belremex;

/** Java peer of the managed generic base of the app's linear-layout views. */
public class BaseLinearLayout_1
	extends android.widget.LinearLayout
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// The method list string is passed to the registration call below.
		__md_methods = 
			"";
		// Runs once, when the class is initialized, and binds this Java class to the managed type
		// name given here.
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Views.BaseLinearLayout`1, SpectrumMobile.App.Droid", BaseLinearLayout_1.class, __md_methods);
	}

	public BaseLinearLayout_1 (android.content.Context context)
	{
		super (context);
		// Only an instance of exactly this class activates here; a subclass instance skips this
		// activation step.
		if (getClass () == BaseLinearLayout_1.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Views.BaseLinearLayout`1, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public BaseLinearLayout_1 (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == BaseLinearLayout_1.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Views.BaseLinearLayout`1, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public BaseLinearLayout_1 (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		if (getClass () == BaseLinearLayout_1.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Views.BaseLinearLayout`1, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}
	/**
	 * Strong references kept here stay reachable for Java's garbage collector until they are
	 * cleared.
	 */
	private java.util.ArrayList refList;
	/**
	 * Creates the list lazily on the first reference, so a peer that never gets one allocates
	 * nothing.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list, letting the released objects be collected; before any add it does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
