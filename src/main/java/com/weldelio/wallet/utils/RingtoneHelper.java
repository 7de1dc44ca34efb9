/*
 * Plays a raw sound resource: the Ringtone is looked up on the calling thread with the application
 * context, then play() runs on an AsyncTask worker thread.
 */
package com.weldelio.wallet.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.weldelio.wallet.App;

public class RingtoneHelper {

    public static void play(int resId) {

        Context context = App.getInstance();

        Uri ringtoneSoundUri = PathHelper.getRawResourceUri(resId);
        // Declared final so the anonymous task below can capture it.
        final Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneSoundUri);

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                ringtone.play();

                return null;
            }
        }.execute();

    }
}
