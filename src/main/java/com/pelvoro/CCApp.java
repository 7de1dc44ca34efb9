/*
 * Application subclass that, on startup, stores itself in a static context field and registers
 * WeChat keys from string resources and QQ Zone keys with Umeng's social platform config.
 */
package com.pelvoro;

import android.content.Context;

import com.pelvoro.gpubigames.R;
import com.umeng.socialize.PlatformConfig;
import com.weldelio.wallet.App;

public class CCApp extends App {
	public static Context applicationContext;
	public static String currentUserNick = "";
	
	public final String PREF_USERNAME = "username";
	

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		PlatformConfig.setWeixin(getString(R.string.weixin_app_id), getString(R.string.weixin_app_secret));
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}
}
