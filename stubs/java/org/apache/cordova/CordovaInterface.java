// Stand-in for the Cordova web-view framework's host interface (org.apache.cordova.CordovaInterface):
// what a CordovaWebView asks of the activity that holds it.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    Activity getActivity();

    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();

    void setActivityResultCallback(CordovaPlugin plugin);

    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);
}
