/*
 * Reports a non-platform build that is always logged in. doLogin and openShop post empty runnables
 * to the activity's UI thread, and the login name is a fixed string.
 */
package com.pelvoro;

public class JniPlatHandler {
	public static boolean isPlat() {
		return false;
	}

	public static boolean isLogin() {
		return true;
	}

	public static void doLogin() {
		landandroid.actInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void openShop() {
		landandroid.actInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	public static String getLoginName(){
		return "gplocalhost123456";
	}
}
