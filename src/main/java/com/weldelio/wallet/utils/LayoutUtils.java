package com.weldelio.wallet.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 控件设置工具
 */
public class LayoutUtils {

    public static void setText(TextView view, int resId) {
        view.setText(resId);
    }

    public static void setText(TextView view, CharSequence text) {
        view.setText(text);
    }

    // resId 为颜色资源Id
    public static void setTextColor(TextView view, int resId) {
        view.setTextColor(view.getResources().getColor(resId));
    }

    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    public static void setImageResource(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    public static void setBackgroundResource(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
