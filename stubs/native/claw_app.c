/*
 * Stand-in for the game's native engine (libClawApp). The real engine is not part of this
 * project. Each JNI function here only logs its name and arguments through android.util.Log
 * under the tag "ClawApp", so that a run or a test can read what the engine received. There is
 * no game logic: nativeFillAudioBuffer hands back silence and nativeGetIABNotification a text
 * that names the notification.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static void logf_(JNIEnv *env, const char *fmt, ...)
{
    char buf[1024];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "ClawApp"), (*env)->NewStringUTF(env, buf));
}

/* Copies a Java string for logging; null stays "null". */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t n)
{
    if (s == NULL)
        return "null";
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, n, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return buf;
}

#define RENDERER(name) JNIEXPORT void JNICALL Java_com_Nornetia_Android_ClawRenderer_##name
#define GAME(name) JNIEXPORT void JNICALL Java_com_norlania_ck_Game_##name

RENDERER(nativeInit)(JNIEnv *env, jclass c, jstring files, jstring external, jint w, jint h)
{
    char a[512], b[512];
    logf_(env, "nativeInit %s %s %d %d", str(env, files, a, sizeof a), str(env, external, b, sizeof b), w, h);
}
RENDERER(nativeResize)(JNIEnv *env, jclass c, jint w, jint h) { logf_(env, "nativeResize %d %d", w, h); }
RENDERER(nativeStylusEvent)(JNIEnv *env, jclass c, jint action, jint x, jint y, jint pointer)
{
    logf_(env, "nativeStylusEvent %d %d %d %d", action, x, y, pointer);
}
RENDERER(nativeKeyEvent)(JNIEnv *env, jclass c, jint action, jint code) { logf_(env, "nativeKeyEvent %d %d", action, code); }
RENDERER(nativeAccelerometerEvent)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z)
{
    logf_(env, "nativeAccelerometerEvent %.2f %.2f %.2f", x, y, z);
}
RENDERER(nativeRender)(JNIEnv *env, jclass c) { logf_(env, "nativeRender"); }
RENDERER(nativeRedraw)(JNIEnv *env, jclass c) { logf_(env, "nativeRedraw"); }
RENDERER(nativeRestoreGL)(JNIEnv *env, jclass c) { logf_(env, "nativeRestoreGL"); }

JNIEXPORT void JNICALL Java_com_Nornetia_Android_ClawActivity_nativeFillAndroidFD(JNIEnv *env, jclass c, jobject fd, jint offset, jint length)
{
    jint n = (*env)->GetIntField(env, fd, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, fd), "fd", "I"));
    logf_(env, "nativeFillAndroidFD %d %d %d", n, offset, length);
}

JNIEXPORT void JNICALL Java_com_Nornetia_Android_ClawAudio_nativeFillAudioBuffer(JNIEnv *env, jclass c, jshortArray buffer, jint len)
{
    jsize n = (*env)->GetArrayLength(env, buffer);
    if (len / 2 < n)
        n = len / 2;
    jshort *s = (*env)->GetShortArrayElements(env, buffer, NULL);
    memset(s, 0, n * sizeof(jshort));
    (*env)->ReleaseShortArrayElements(env, buffer, s, 0);
    logf_(env, "nativeFillAudioBuffer %d", len);
}

JNIEXPORT jstring JNICALL Java_com_norlania_inapp_google_ToastNotifier_nativeGetIABNotification(JNIEnv *env, jclass c, jint id)
{
    static const char *names[] = { "purchase successful", "purchase cancelled", "purchase failed", "restore successful",
                                   "restore failed", "billing not supported", "item restored" };
    logf_(env, "nativeGetIABNotification %d", id);
    return (*env)->NewStringUTF(env, id >= 0 && id < 7 ? names[id] : "unknown notification");
}

GAME(nativeRespondSystemLanguage)(JNIEnv *env, jobject g, jstring s)
{
    char a[64];
    logf_(env, "nativeRespondSystemLanguage %s", str(env, s, a, sizeof a));
}
GAME(nativeRespondBuildInfos)(JNIEnv *env, jobject g, jstring model, jstring maker, jstring device, jstring sdk, jint code, jstring name)
{
    char a[128], b[128], d[128], e[32], f[64];
    logf_(env, "nativeRespondBuildInfos %s %s %s %s %d %s", str(env, model, a, sizeof a), str(env, maker, b, sizeof b),
          str(env, device, d, sizeof d), str(env, sdk, e, sizeof e), code, str(env, name, f, sizeof f));
}
GAME(nativePurchasingCanceled)(JNIEnv *env, jobject g, jstring id)
{
    char a[256];
    logf_(env, "nativePurchasingCanceled %s", str(env, id, a, sizeof a));
}
GAME(nativePurchasingCompleted)(JNIEnv *env, jobject g, jstring id)
{
    char a[256];
    logf_(env, "nativePurchasingCompleted %s", str(env, id, a, sizeof a));
}
GAME(nativePurchasingFailed)(JNIEnv *env, jobject g, jstring id, jint error)
{
    char a[256];
    logf_(env, "nativePurchasingFailed %s %d", str(env, id, a, sizeof a), error);
}
GAME(nativeTJPointsUpdateSucces)(JNIEnv *env, jobject g, jint total) { logf_(env, "nativeTJPointsUpdateSucces %d", total); }
GAME(nativeTJPointsUpdateError)(JNIEnv *env, jobject g, jstring error)
{
    char a[256];
    logf_(env, "nativeTJPointsUpdateError %s", str(env, error, a, sizeof a));
}
GAME(nativeTJEarnedPointsNotify)(JNIEnv *env, jobject g, jint amount) { logf_(env, "nativeTJEarnedPointsNotify %d", amount); }
GAME(nativeTJBackFromOffersNotify)(JNIEnv *env, jobject g) { logf_(env, "nativeTJBackFromOffersNotify"); }
GAME(nativeTJFeaturedAppClosedByInstall)(JNIEnv *env, jobject g) { logf_(env, "nativeTJFeaturedAppClosedByInstall"); }
GAME(nativeTJFeaturedAppClosedByButton)(JNIEnv *env, jobject g) { logf_(env, "nativeTJFeaturedAppClosedByButton"); }
