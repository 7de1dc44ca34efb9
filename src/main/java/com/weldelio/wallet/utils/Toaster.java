/*
 * Thin wrappers that show a toast of long or short duration, so Toast.makeText needs a thread with
 * a Looper.
 */
package com.weldelio.wallet.utils;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
