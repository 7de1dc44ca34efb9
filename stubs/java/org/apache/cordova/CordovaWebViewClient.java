// Stand-in for the Cordova web-view framework's page client (org.apache.cordova.CordovaWebViewClient):
// the WebViewClient that a CordovaWebView loads its pages with.
package org.apache.cordova;

import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {

    protected CordovaInterface cordova;
    protected CordovaWebView appView;

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }
}
