/*
 * Stand-in for the native library HeroBDCCrash (libHeroBDCCrash.so) that
 * com.misaza.bdc.crash.CrashHandler loads: native signal-crash capture is not rebuilt here,
 * so its natives do nothing. The build compiles it for this host with gcc (pom.xml).
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_misaza_bdc_crash_CrashHandler_setPackageName(JNIEnv *env, jclass cls, jstring packageName) {
}

JNIEXPORT void JNICALL Java_com_misaza_bdc_crash_CrashHandler_registerSignalHandlers(JNIEnv *env, jclass cls) {
}
