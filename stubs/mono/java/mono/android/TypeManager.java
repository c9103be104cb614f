// Stand-in for the managed (Xamarin.Android) runtime, which no registry serves: see README.
package mono.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Activates the managed peer of a Java object; this stand-in records each activation. */
public final class TypeManager {
	/** One activation: the managed type, its constructor signature, the Java instance and the arguments. */
	public static final class Activation {
		public final String typeName;
		public final String signature;
		public final Object instance;
		public final Object[] args;

		Activation (String typeName, String signature, Object instance, Object[] args)
		{
			this.typeName = typeName;
			this.signature = signature;
			this.instance = instance;
			this.args = args;
		}
	}

	private static final List<Activation> activations = Collections.synchronizedList (new ArrayList<Activation> ());

	private TypeManager ()
	{
	}

	/** The signature names one managed type per argument, ':'-separated; the empty signature takes none. */
	public static void Activate (String typeName, String signature, Object instance, Object[] args)
	{
		int types = signature.isEmpty () ? 0 : signature.split (":", -1).length;
		if (types != args.length)
			throw new IllegalArgumentException ("signature \"" + signature + "\" names " + types + " types for " + args.length + " arguments");
		activations.add (new Activation (typeName, signature, instance, args));
	}

	public static List<Activation> activations ()
	{
		synchronized (activations) {
			return new ArrayList<Activation> (activations);
		}
	}
}
