/*
 * Stand-in for the native library heroscsdk that com.symelor.DynamicMono loads (the game's
 * resource unpacker and certificate probe, not the real one). It only lets the code run: the
 * JNI natives DynamicMono declares, built for this host, answering plain values.
 */
#include <jni.h>

#if defined(__aarch64__)
#define HOST_ABI "arm64-v8a"
#elif defined(__x86_64__)
#define HOST_ABI "x86_64"
#else
#define HOST_ABI ""
#endif

/* Unpacks no resources; answers the ABI this library was built for. */
JNIEXPORT jstring JNICALL Java_com_symelor_DynamicMono_SetDataPath(JNIEnv *env, jobject self,
        jstring dataPath, jstring appPath, jstring extra) {
    return (*env)->NewStringUTF(env, HOST_ABI);
}

/* Reads no signing certificate: an empty digest. */
JNIEXPORT jstring JNICALL Java_com_symelor_DynamicMono_getMD5(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

/* Reads no certificate file: an empty digest. */
JNIEXPORT jstring JNICALL Java_com_symelor_DynamicMono_getCert(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

/* Keeps no resource version, so never an over-install. */
JNIEXPORT jboolean JNICALL Java_com_symelor_DynamicMono_getIsResetRes(JNIEnv *env, jobject self) {
    return JNI_FALSE;
}
