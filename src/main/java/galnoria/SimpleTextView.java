/*
 * Java peer of a managed view built on BaseLinearLayout_1. Loading the class registers it with the
 * Mono runtime. Each of the three view constructors passes its arguments to the superclass and
 * then activates the managed object with a matching signature, and refList retains objects the
 * runtime adds.
 */
package galnoria;

public class SimpleTextView
	extends belremex.BaseLinearLayout_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Fragments.SimpleTextView, SpectrumMobile.App.Droid", SimpleTextView.class, __md_methods);
	}


	public SimpleTextView (android.content.Context context)
	{
		super (context);
		if (getClass () == SimpleTextView.class) {
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.SimpleTextView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
		}
	}


	public SimpleTextView (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == SimpleTextView.class) {
			// Colons separate parameter types in the signature, so this string names two types,
			// Context and IAttributeSet, matching the two-element argument array in the same
			// order.
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.SimpleTextView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
		}
	}


	public SimpleTextView (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		if (getClass () == SimpleTextView.class) {
			// Three types separated by two colons map one-to-one onto context, attrs and
			// defStyleAttr; the string and the array must stay in the same order.
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.SimpleTextView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
		}
	}

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
