// Stand-in for the managed (Xamarin.Android) runtime, which no registry serves: see README.
// Its native side (stubs/mono/native/monostub.c) binds each native method a peer lists to dispatch().
package mono.android;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Runtime {
	/** One call that reached the managed side from a bound native method. */
	public static final class Invocation {
		public final Object instance;
		public final String method;
		public final String handler;
		public final Object[] args;

		Invocation (Object instance, String method, String handler, Object[] args)
		{
			this.instance = instance;
			this.method = method;
			this.handler = handler;
			this.args = args;
		}
	}

	private static final Map<String, Class<?>> types = new ConcurrentHashMap<String, Class<?>> ();
	private static final List<Invocation> invocations = Collections.synchronizedList (new ArrayList<Invocation> ());

	static {
		// The library is loaded from a copy, so each class loader (a Robolectric sandbox has its own) can load it.
		try (InputStream in = Runtime.class.getResourceAsStream ("libmonostub.so")) {
			File copy = File.createTempFile ("monostub", ".so");
			copy.deleteOnExit ();
			Files.copy (in, copy.toPath (), StandardCopyOption.REPLACE_EXISTING);
			System.load (copy.getAbsolutePath ());
		} catch (java.io.IOException e) {
			throw new ExceptionInInitializerError (e);
		}
	}

	private Runtime ()
	{
	}

	/** Records the managed type of a Java peer and binds each "name:JNI signature:handler" line of methods. */
	public static void register (String managedType, Class<?> javaClass, String methods)
	{
		types.put (managedType, javaClass);
		for (String line : methods.split ("\n")) {
			if (line.isEmpty ())
				continue;
			String[] parts = line.split (":");
			bind (javaClass, parts [0], parts [1], parts [2]);
		}
	}

	public static Class<?> getRegisteredClass (String managedType)
	{
		return types.get (managedType);
	}

	public static List<Invocation> invocations ()
	{
		synchronized (invocations) {
			return new ArrayList<Invocation> (invocations);
		}
	}

	private static native void bind (Class<?> javaClass, String name, String signature, String handler);

	/** The managed side of a bound native method: called by the native library with the boxed arguments. */
	static void dispatch (Object instance, String method, String handler, Object[] args)
	{
		invocations.add (new Invocation (instance, method, handler, args));
	}
}
