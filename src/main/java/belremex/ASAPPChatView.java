/*
 * Java view class that stands in for a managed view type under the Mono for Android runtime.
 * Loading the class registers it with that runtime. Each constructor builds the Java layout chain
 * and then has the runtime create the managed peer. The two reference methods let the runtime's
 * garbage collector bridge keep Java objects alive on behalf of that peer.
 */
package belremex;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class ASAPPChatView
	extends belremex.BaseLinearLayout_1
	implements IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		// Runs once, when the class is initialized. The empty method list means no Java method
		// here forwards its calls into managed code.
		mono.android.Runtime.register ("SpectrumMobile.App.Droid.Views.ASAPPChatView, SpectrumMobile.App.Droid", ASAPPChatView.class, __md_methods);
	}

	public ASAPPChatView (Context context)
	{
		super (context);
		// Only the exact class activates its peer, so a Java subclass does not trigger a second
		// activation for this type.
		if (getClass () == ASAPPChatView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.ASAPPChatView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}

	public ASAPPChatView (Context context, AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == ASAPPChatView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.ASAPPChatView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}

	public ASAPPChatView (Context context, AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		if (getClass () == ASAPPChatView.class)
			TypeManager.Activate ("SpectrumMobile.App.Droid.Views.ASAPPChatView, SpectrumMobile.App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}

	/**
	 * Holds strong Java references for the managed peer so the Java collector cannot reclaim them
	 * while this view is alive.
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
