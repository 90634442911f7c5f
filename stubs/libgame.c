/*
 * Stand-in for the native game, libgame.so (the Cocos2d-x game itself is not part of this build).
 * It takes what the Java side hands the game through EOAActivity.nativeMethod and logs each call
 * through android.util.Log, tag "libgame", as "index args".
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_cc_weldefen_eoa_EOAActivity_nativeMethod(JNIEnv *env, jclass cls, jint index, jstring args) {
	char head[16];
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jmethodID concat = (*env)->GetMethodID(env, string, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring msg;
	snprintf(head, sizeof head, "%d ", index);
	msg = (*env)->NewStringUTF(env, head);
	msg = (*env)->CallObjectMethod(env, msg, concat, args);
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "libgame"), msg);
}
