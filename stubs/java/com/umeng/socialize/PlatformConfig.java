// Stand-in for the Umeng share SDK's PlatformConfig: keeps and logs the sign-in keys of each share platform.
package com.umeng.socialize;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    public static final Map<String, String[]> configs = new HashMap<String, String[]>();

    public static void setWeixin(String appId, String appSecret) {
        configs.put("WEIXIN", new String[] { appId, appSecret });
        Log.i("PlatformConfig", "setWeixin " + appId);
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put("QQZONE", new String[] { appId, appKey });
        Log.i("PlatformConfig", "setQQZone " + appId);
    }
}
