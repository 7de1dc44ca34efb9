package com.weldelio.wallet;

import android.app.Application;

/**
 * 钱包的Application，保存自身实例供工具类取得全局Context
 */
public class App extends Application {

    private static App sInstance;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
