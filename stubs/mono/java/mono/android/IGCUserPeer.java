// Stand-in for the managed (Xamarin.Android) runtime, which no registry serves: see README.
package mono.android;

/** A Java peer of a managed object: the runtime keeps objects alive through it and releases them. */
public interface IGCUserPeer {
	void monodroidAddReference (Object obj);
	void monodroidClearReferences ();
}
