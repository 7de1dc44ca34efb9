/*
 * Declares the static native entry points through which Java hands events back to the native
 * layer. These cover payment results, login, recording, update progress and failure, network
 * state, exit and third-party auth. DownAPKService calls updateFail and ExitReceiver calls
 * exitReceiver. Only declarations live here; each name and signature must keep matching the loaded
 * native library under JNI.
 */
package com.pelvoro;

public class JniCallback {

	static native void pay560Callback(String order);

	// 登录事件回调
	static native void paltLogin();

	static native void reLogin();

	static native void playFinishCallback(int type);

	// 录音回调
	static native void recorderCallback(String path);

	// 录音时的音量回调
	static native void onVoiceVolumeCallback(double v);
	
	// 更新百分比的回调
	static native void updatePrecent(String progress);
	// 更新失败
	static native void updateFail();
	// 更新成功
	static native void updateSuccess();

	static native void pingCallback(String url , String tag);
	//下载APK 回调
	static native void downApkCallback();
	
	static native void onGameUrlEvent(String url , String title);
	
	static native void avatarCallback(String path);
	
	//网络状态监测回调
	static native void netStateCallback(String info);
	
	static native void exitReceiver(String info);
	
	static native void checkNamePass(String time);
	
	public static native void payCallback(String payInfo);
	
	public static native void weiXinAuthCallback(String code , int error);
	
	public static native void faceBookLoginCallback(String userId , int error);
	
	native static void googlePayFinishCallback(String googleCode , String consume);
}
