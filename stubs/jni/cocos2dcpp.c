/*
 * Stand-in for the game's native library cocos2dcpp (the Cocos2d-x game itself is not here).
 * Each androidNotify that the Java side sends to the game is logged as "<msgID>:<msgData>"
 * through android.util.Log.d with the tag "cocos2dcpp", so a run reads what the game got.
 */
#include <jni.h>

static jstring notify(JNIEnv *env, jstring msgID, jstring msgData)
{
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jmethodID concat = (*env)->GetMethodID(env, string, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
	jmethodID valueOf = (*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
	jobject line = (*env)->CallObjectMethod(env, (*env)->CallStaticObjectMethod(env, string, valueOf, msgID), concat, (*env)->NewStringUTF(env, ":"));
	line = (*env)->CallObjectMethod(env, line, concat, (*env)->CallStaticObjectMethod(env, string, valueOf, msgData));
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"), line);
	return NULL;
}

JNIEXPORT jstring JNICALL Java_com_selsaria_GameEmpireUniverse_uc_GameNotifyCenter_androidNotify(JNIEnv *env, jclass cls, jstring msgID, jstring msgData)
{
	return notify(env, msgID, msgData);
}

JNIEXPORT jstring JNICALL Java_com_selsaria_hoholive_InputViewActivity_androidNotify(JNIEnv *env, jclass cls, jstring msgID, jstring msgData)
{
	return notify(env, msgID, msgData);
}
