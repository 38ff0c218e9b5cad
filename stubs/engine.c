/*
 * Stand-in for the bowling game's native engine (C/C++, not in this repository), built into
 * libbowling.so, the library that BowlingActivity's gameLib names. It implements Raz0rActivity's
 * natives, renders nothing, and prints each call with its arguments to stderr; it also appends
 * the same line to the file that RAZ0R_ENGINE_LOG names, when set.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void engine_call(const char *format, ...)
{
	const char *path = getenv("RAZ0R_ENGINE_LOG");
	FILE *log = path ? fopen(path, "a") : NULL;
	va_list args;

	va_start(args, format);
	fprintf(stderr, "engine: ");
	vfprintf(stderr, format, args);
	fprintf(stderr, "\n");
	va_end(args);
	if (log) {
		va_start(args, format);
		vfprintf(log, format, args);
		fprintf(log, "\n");
		va_end(args);
		fclose(log);
	}
}

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_tordeno_dev_raz0r_Raz0rActivity_##name

NATIVE(jint, gameStart)(JNIEnv *env, jobject self, jboolean dataExists, jint smallestScreenWidthDp, jint screenHeightDp)
{
	engine_call("gameStart %d %d %d", dataExists, smallestScreenWidthDp, screenHeightDp);
	return 0;
}

NATIVE(void, gameDestroy)(JNIEnv *env, jobject self)
{
	engine_call("gameDestroy");
}

NATIVE(void, gameHandleIntentURI)(JNIEnv *env, jobject self, jstring uri)
{
	const char *text = uri ? (*env)->GetStringUTFChars(env, uri, NULL) : NULL;

	engine_call("gameHandleIntentURI %s", text ? text : "(null)");
	if (text)
		(*env)->ReleaseStringUTFChars(env, uri, text);
}

NATIVE(void, gameSetGestureState)(JNIEnv *env, jobject self, jint g, jfloat fValue)
{
	engine_call("gameSetGestureState %d %.2f", g, fValue);
}

NATIVE(void, gameSetTouchEvent)(JNIEnv *env, jobject self, jint id, jint e, jint x, jint y)
{
	engine_call("gameSetTouchEvent %d %d %d %d", id, e, x, y);
}

NATIVE(void, gameSetGfxContextLost)(JNIEnv *env, jobject self)
{
	engine_call("gameSetGfxContextLost");
}

NATIVE(void, gameSetGfxContextRestored)(JNIEnv *env, jobject self)
{
	engine_call("gameSetGfxContextRestored");
}

NATIVE(jboolean, gameProcess)(JNIEnv *env, jobject self)
{
	engine_call("gameProcess");
	return JNI_TRUE;
}

NATIVE(void, gameOnLowMemory)(JNIEnv *env, jobject self)
{
	engine_call("gameOnLowMemory");
}

NATIVE(void, gamePaused)(JNIEnv *env, jobject self)
{
	engine_call("gamePaused");
}

NATIVE(void, gameSetHWButtonEvent)(JNIEnv *env, jobject self, jint keyCode)
{
	engine_call("gameSetHWButtonEvent %d", keyCode);
}
