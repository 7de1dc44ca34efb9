package com.weldelio.wallet.utils;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时工具类
 *
 */
public class CountDownUtil {

    private static Timer mTimer;
    private static int mCurrentTime;

    public static void startCountDown(){
        // Shared static state; each call cancels a running countdown, replaces the timer and
        // resets the count.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();

        // 每次倒计时前，设置当前时间为60秒
        mCurrentTime = 60;
        // 启动60秒倒计时
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The first tick, at delay 0, leaves 59; the tick after reaching 0 cancels the
                // timer.
                if (mCurrentTime <= 0) {
                    mTimer.cancel();
                } else {
                    mCurrentTime --;

                    Log.i("TTT", "CountDownUtil : " + mCurrentTime);
                }
            }
        }, 0, 1000);
    }

    /**
     * 0 before any start and after the countdown ends.
     */
    public static int getCurrentCount(){
        return mCurrentTime;
    }

}
