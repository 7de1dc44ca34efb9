// Stand-in for the Cordova web-view framework's browser-chrome client
// (org.apache.cordova.CordovaChromeClient): the WebChromeClient of a CordovaWebView.
package org.apache.cordova;

import android.webkit.WebChromeClient;

public class CordovaChromeClient extends WebChromeClient {

    protected CordovaInterface cordova;
    protected CordovaWebView appView;

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }
}
