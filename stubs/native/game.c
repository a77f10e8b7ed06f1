/*
 * Stand-in for the game's native library (libgame.so), which the real game builds from its C++
 * code. Each native method of the Java side prints one line with its name and arguments through
 * Java's System.out, so that a run shows what the game received.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *line)
{
	jclass systemClass = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
	jclass streamClass = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, streamClass, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* Formats a Java string into buf, or "null". */
static const char *utf(JNIEnv *env, jstring s, char *buf, size_t size)
{
	if (s == NULL)
		return "null";
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return buf;
}

JNIEXPORT void JNICALL Java_com_solbelor_empirewar_EditTextManagerUtil_nativeForceHideEditTextFromJava(JNIEnv *env, jclass cls)
{
	say(env, "nativeForceHideEditTextFromJava()");
}

JNIEXPORT void JNICALL Java_com_solbelor_empirewar_EditTextManagerUtil_nativeReturnString(JNIEnv *env, jclass cls, jstring text, jint height)
{
	char a[4096], line[4200];
	snprintf(line, sizeof line, "nativeReturnString(%s, %d)", utf(env, text, a, sizeof a), (int) height);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_solbelor_empirewar_PurchaseUtil_verifyPurchase(JNIEnv *env, jclass cls, jstring signedData, jstring signature)
{
	char a[4096], b[4096], line[8300];
	snprintf(line, sizeof line, "verifyPurchase(%s, %s)", utf(env, signedData, a, sizeof a), utf(env, signature, b, sizeof b));
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_solbelor_empirewar_facebook_FacebookManager_nativeConnectFacebookSuccessCallback(JNIEnv *env, jobject self, jint type, jstring userId, jstring accessToken)
{
	char a[1024], b[4096], line[5200];
	snprintf(line, sizeof line, "nativeConnectFacebookSuccessCallback(%d, %s, %s)", (int) type, utf(env, userId, a, sizeof a), utf(env, accessToken, b, sizeof b));
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_solbelor_empirewar_facebook_FacebookManager_nativeConnectFacebookFailCallback(JNIEnv *env, jobject self, jint type)
{
	char line[64];
	snprintf(line, sizeof line, "nativeConnectFacebookFailCallback(%d)", (int) type);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_solbelor_empirewar_gcm_GcmManager_notifyGameRegister(JNIEnv *env, jclass cls)
{
	say(env, "notifyGameRegister()");
}
