/* Stand-in for the game's native library (libcocos2dcpp.so, the cocos2d-x C++ game): each native method of
   com.pelvoro.JniCallback prints its name and arguments to stdout. */
#include <jni.h>
#include <stdio.h>

#define JNI(name) JNIEXPORT void JNICALL Java_com_pelvoro_JniCallback_##name

static void str(JNIEnv *env, jstring s) {
    if (s == NULL) {
        printf("null");
        return;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    printf("\"%s\"", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void end(void) {
    printf(")\n");
    fflush(stdout);
}

JNI(pay560Callback)(JNIEnv *env, jclass cls, jstring order) {
    printf("pay560Callback("); str(env, order); end();
}

JNI(paltLogin)(JNIEnv *env, jclass cls) {
    printf("paltLogin("); end();
}

JNI(reLogin)(JNIEnv *env, jclass cls) {
    printf("reLogin("); end();
}

JNI(playFinishCallback)(JNIEnv *env, jclass cls, jint type) {
    printf("playFinishCallback(%d", (int) type); end();
}

JNI(recorderCallback)(JNIEnv *env, jclass cls, jstring path) {
    printf("recorderCallback("); str(env, path); end();
}

JNI(onVoiceVolumeCallback)(JNIEnv *env, jclass cls, jdouble v) {
    printf("onVoiceVolumeCallback(%f", (double) v); end();
}

JNI(updatePrecent)(JNIEnv *env, jclass cls, jstring progress) {
    printf("updatePrecent("); str(env, progress); end();
}

JNI(updateFail)(JNIEnv *env, jclass cls) {
    printf("updateFail("); end();
}

JNI(updateSuccess)(JNIEnv *env, jclass cls) {
    printf("updateSuccess("); end();
}

JNI(pingCallback)(JNIEnv *env, jclass cls, jstring url, jstring tag) {
    printf("pingCallback("); str(env, url); printf(", "); str(env, tag); end();
}

JNI(downApkCallback)(JNIEnv *env, jclass cls) {
    printf("downApkCallback("); end();
}

JNI(onGameUrlEvent)(JNIEnv *env, jclass cls, jstring url, jstring title) {
    printf("onGameUrlEvent("); str(env, url); printf(", "); str(env, title); end();
}

JNI(avatarCallback)(JNIEnv *env, jclass cls, jstring path) {
    printf("avatarCallback("); str(env, path); end();
}

JNI(netStateCallback)(JNIEnv *env, jclass cls, jstring info) {
    printf("netStateCallback("); str(env, info); end();
}

JNI(exitReceiver)(JNIEnv *env, jclass cls, jstring info) {
    printf("exitReceiver("); str(env, info); end();
}

JNI(checkNamePass)(JNIEnv *env, jclass cls, jstring time) {
    printf("checkNamePass("); str(env, time); end();
}

JNI(payCallback)(JNIEnv *env, jclass cls, jstring payInfo) {
    printf("payCallback("); str(env, payInfo); end();
}

JNI(weiXinAuthCallback)(JNIEnv *env, jclass cls, jstring code, jint error) {
    printf("weiXinAuthCallback("); str(env, code); printf(", %d", (int) error); end();
}

JNI(faceBookLoginCallback)(JNIEnv *env, jclass cls, jstring useId, jint error) {
    printf("faceBookLoginCallback("); str(env, useId); printf(", %d", (int) error); end();
}

JNI(googlePayFinishCallback)(JNIEnv *env, jclass cls, jstring googleCode, jstring consume) {
    printf("googlePayFinishCallback("); str(env, googleCode); printf(", "); str(env, consume); end();
}
