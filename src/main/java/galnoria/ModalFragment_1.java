/*
 * A Java peer that lets the managed runtime use an AndroidX DialogFragment subclass. The static
 * block registers the class with its managed type, the constructors activate the managed object,
 * and refList holds objects added from the managed side until they are cleared.
 */
package galnoria;

/** Java peer of the managed generic base of the app's modal (dialog) fragments. */
public class ModalFragment_1
	extends androidx.fragment.app.DialogFragment
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Empty, so no Java methods are forwarded to managed code.
		__md_methods = 
			"";
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Fragments.ModalFragment`1, SpectrumMobile.App.Droid", ModalFragment_1.class, __md_methods);
	}

	public ModalFragment_1 ()
	{
		super ();
		// Activation runs only when the exact class is built. A subclass activates its own managed
		// type instead, and the backtick-1 marks a generic managed type with one type parameter.
		if (getClass () == ModalFragment_1.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.ModalFragment`1, SpectrumMobile.App.Droid", "", this, new java.lang.Object[] {  });
	}


	public ModalFragment_1 (int contentLayoutId)
	{
		super (contentLayoutId);
		// The signature string picks the managed constructor whose single parameter is an int.
		if (getClass () == ModalFragment_1.class)
			mono.android.TypeManager.Activate ("SpectrumMobile.App.Droid.Fragments.ModalFragment`1, SpectrumMobile.App.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Created lazily on the first added reference.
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
