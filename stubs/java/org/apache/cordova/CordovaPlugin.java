// Stand-in for the Cordova web-view framework's plugin base class (org.apache.cordova.CordovaPlugin):
// a plugin that started an activity gets its result here.
package org.apache.cordova;

import android.content.Intent;

public class CordovaPlugin {

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
