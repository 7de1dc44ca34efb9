package com.weldelio.wallet.utils;

import android.net.Uri;

import com.weldelio.wallet.App;

public class PathHelper {

    // raw资源的Uri：android.resource://<包名>/<资源Id>
    public static Uri getRawResourceUri(int id) {
        return Uri.parse("android.resource://" + App.getInstance().getPackageName() + "/" + id);
    }
}
