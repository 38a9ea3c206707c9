/*
 * Plain stand-in for the native Wi-Fi detector "libsafe" that SafeDetect loads, which is not
 * rebuilt here: init does nothing, detect reports an empty "dns" object and no risk found.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_elbebex_safedetect_SafeDetect_init(JNIEnv *env, jobject self, jobject manager)
{
}

JNIEXPORT jobject JNICALL Java_com_elbebex_safedetect_SafeDetect_detect(JNIEnv *env, jobject self, jobject manager)
{
    static const char *flags[] = {"capture", "website", "webpage", "password", "wifi"};
    jclass json = (*env)->FindClass(env, "org/json/JSONObject");
    jmethodID create = (*env)->GetMethodID(env, json, "<init>", "()V");
    jmethodID putObject = (*env)->GetMethodID(env, json, "put", "(Ljava/lang/String;Ljava/lang/Object;)Lorg/json/JSONObject;");
    jmethodID putBoolean = (*env)->GetMethodID(env, json, "put", "(Ljava/lang/String;Z)Lorg/json/JSONObject;");
    jobject result = (*env)->NewObject(env, json, create);
    (*env)->CallObjectMethod(env, result, putObject, (*env)->NewStringUTF(env, "dns"), (*env)->NewObject(env, json, create));
    for (int i = 0; i < 5; i++) {
        (*env)->CallObjectMethod(env, result, putBoolean, (*env)->NewStringUTF(env, flags[i]), JNI_FALSE);
    }
    return result;
}
