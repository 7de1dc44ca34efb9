package com.weldelio.wallet.utils;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    /**
     * Toast must be shown from a thread with a Looper, normally the main thread.
     */
    public static void showLongToast(Context sContext, String text) {
        Toast.makeText(sContext, text, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context sContext, String text) {
        Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
    }
}
