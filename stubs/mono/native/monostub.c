/*
 * Stand-in for the managed (Xamarin.Android) runtime's native side, which no registry serves: see README.
 * mono.android.Runtime.register binds each native method a Java peer lists ("name:JNI signature:handler")
 * to a libffi closure that boxes the arguments and hands them to mono.android.Runtime.dispatch.
 */
#include <ffi.h>
#include <jni.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	ffi_cif cif;
	ffi_type **types;
	char *kinds;            /* one JNI type letter per argument: Z B C S I J F D, L for objects and arrays */
	int count;
	jclass runtime;
	jmethodID dispatch;
	jstring method;
	jstring handler;
} binding;

static jobject box (JNIEnv *env, char kind, void *value)
{
	static const char *classes [] = { "java/lang/Boolean", "java/lang/Byte", "java/lang/Character", "java/lang/Short",
		"java/lang/Integer", "java/lang/Long", "java/lang/Float", "java/lang/Double" };
	static const char *signatures [] = { "(Z)Ljava/lang/Boolean;", "(B)Ljava/lang/Byte;", "(C)Ljava/lang/Character;",
		"(S)Ljava/lang/Short;", "(I)Ljava/lang/Integer;", "(J)Ljava/lang/Long;", "(F)Ljava/lang/Float;", "(D)Ljava/lang/Double;" };
	const char *order = "ZBCSIJFD";
	jvalue v;
	int i;
	if (kind == 'L')
		return *(jobject *) value;
	switch (kind) {
	case 'Z': v.z = *(jboolean *) value; break;
	case 'B': v.b = *(jbyte *) value; break;
	case 'C': v.c = *(jchar *) value; break;
	case 'S': v.s = *(jshort *) value; break;
	case 'I': v.i = *(jint *) value; break;
	case 'J': v.j = *(jlong *) value; break;
	case 'F': v.f = *(jfloat *) value; break;
	default: v.d = *(jdouble *) value; break;
	}
	i = (int) (strchr (order, kind) - order);
	jclass type = (*env)->FindClass (env, classes [i]);
	jmethodID valueOf = (*env)->GetStaticMethodID (env, type, "valueOf", signatures [i]);
	return (*env)->CallStaticObjectMethodA (env, type, valueOf, &v);
}

static void trampoline (ffi_cif *cif, void *ret, void **args, void *data)
{
	binding *b = data;
	JNIEnv *env = *(JNIEnv **) args [0];
	jobject self = *(jobject *) args [1];
	jclass object = (*env)->FindClass (env, "java/lang/Object");
	jobjectArray boxed = (*env)->NewObjectArray (env, b->count, object, NULL);
	int i;
	for (i = 0; i < b->count; i++)
		(*env)->SetObjectArrayElement (env, boxed, i, box (env, b->kinds [i], args [i + 2]));
	(*env)->CallStaticVoidMethod (env, b->runtime, b->dispatch, self, b->method, b->handler, boxed);
}

static ffi_type *ffi_type_of (char kind)
{
	switch (kind) {
	case 'Z': return &ffi_type_uint8;
	case 'B': return &ffi_type_sint8;
	case 'C': return &ffi_type_uint16;
	case 'S': return &ffi_type_sint16;
	case 'I': return &ffi_type_sint32;
	case 'J': return &ffi_type_sint64;
	case 'F': return &ffi_type_float;
	case 'D': return &ffi_type_double;
	default: return &ffi_type_pointer;
	}
}

JNIEXPORT void JNICALL Java_mono_android_Runtime_bind (JNIEnv *env, jclass runtime, jclass target, jstring name, jstring signature, jstring handler)
{
	const char *sig = (*env)->GetStringUTFChars (env, signature, NULL);
	const char *method = (*env)->GetStringUTFChars (env, name, NULL);
	const char *p = sig + 1;
	binding *b = calloc (1, sizeof (binding));
	void *code;
	ffi_closure *closure = ffi_closure_alloc (sizeof (ffi_closure), &code);
	JNINativeMethod native;

	b->kinds = calloc (strlen (sig) + 1, 1);
	b->types = calloc (strlen (sig) + 3, sizeof (ffi_type *));
	b->types [0] = &ffi_type_pointer;
	b->types [1] = &ffi_type_pointer;
	while (*p != ')') {
		char kind = *p;
		while (*p == '[')
			p++;
		if (*p == 'L')
			p = strchr (p, ';');
		if (kind == '[')
			kind = 'L';
		b->kinds [b->count] = kind;
		b->types [b->count + 2] = ffi_type_of (kind);
		b->count++;
		p++;
	}
	if (p [1] != 'V') {
		(*env)->ThrowNew (env, (*env)->FindClass (env, "java/lang/UnsupportedOperationException"), "only void natives are bound");
	} else {
		b->runtime = (*env)->NewGlobalRef (env, runtime);
		b->dispatch = (*env)->GetStaticMethodID (env, runtime, "dispatch",
			"(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;)V");
		b->method = (*env)->NewGlobalRef (env, name);
		b->handler = (*env)->NewGlobalRef (env, handler);
		ffi_prep_cif (&b->cif, FFI_DEFAULT_ABI, b->count + 2, &ffi_type_void, b->types);
		ffi_prep_closure_loc (closure, &b->cif, trampoline, b, code);
		native.name = (char *) method;
		native.signature = (char *) sig;
		native.fnPtr = code;
		(*env)->RegisterNatives (env, target, &native, 1);
	}
	(*env)->ReleaseStringUTFChars (env, name, method);
	(*env)->ReleaseStringUTFChars (env, signature, sig);
}
