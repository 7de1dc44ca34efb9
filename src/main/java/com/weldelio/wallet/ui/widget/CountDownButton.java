/*
 * Button that, once started, disables itself and counts down whole seconds in its own text, then
 * restores the original text and re-enables itself. A Timer thread posts one empty message per
 * second to mHandler. The handler runs on the thread that built the view, so every text change
 * happens there. stopCountDown resets the count to MAX_COUNT so the next start begins from the
 * full delay.
 */
package com.weldelio.wallet.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import com.weldelio.wallet.config.CConstants;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownButton extends Button {

    private final long MAX_COUNT = CConstants.REGISTER_SMS_DELAY / 1000;

    private String mOriginalText;
    private Timer mTimer;

    private long mCount = MAX_COUNT;

    /**
     * Each message takes one second off the count before showing it. With a count of 3, the
     * immediate first tick shows 2秒, the next shows 1秒, and the third reaches 0 and stops the
     * countdown.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mCount--;
            if (mCount == 0) {
                stopCountDown();
            } else {
                setText(mCount + "秒");
            }
        }
    };

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOriginalText = (String) getText();
    }

    public void setCurrentCount(int count){
        mCount = count;
    }

    public void startCountDown() {
        setEnabled(false);
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    public void stopCountDown() {
        mTimer.cancel();
        mCount = MAX_COUNT;
        setText(mOriginalText);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The countdown ends with the screen that shows it; CountDownUtil keeps the count.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

}
