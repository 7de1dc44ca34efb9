// Stand-in for the Cordova web-view framework's view (org.apache.cordova.CordovaWebView): a WebView
// that keeps what init gives it and loads pages with the clients it was given.
package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.List;
import java.util.Map;

/**
 * Stores what init gives it and wires in the given clients.
 */
public class CordovaWebView extends WebView {

    public CordovaInterface cordova;
    public List<PluginEntry> pluginEntries;
    public Whitelist internalWhitelist;
    public Whitelist externalWhitelist;
    public CordovaPreferences preferences;
    public Class<?> backActivity;
    public Map<String, String> backParams;

    public CordovaWebView(Context context) {
        super(context);
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(CordovaInterface cordova, CordovaWebViewClient webViewClient,
                     CordovaChromeClient webChromeClient, List<PluginEntry> pluginEntries,
                     Whitelist internalWhitelist, Whitelist externalWhitelist,
                     CordovaPreferences preferences, Class<?> backActivity, Map<String, String> backParams) {
        this.cordova = cordova;
        this.pluginEntries = pluginEntries;
        this.internalWhitelist = internalWhitelist;
        this.externalWhitelist = externalWhitelist;
        this.preferences = preferences;
        this.backActivity = backActivity;
        this.backParams = backParams;
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
        getSettings().setJavaScriptEnabled(true);
    }

    public void loadUrlIntoView(String url) {
        // This stub only calls loadUrl, unlike Cordova's loadUrlIntoView, which also sets up
        // plugins and starts a load timeout first.
        loadUrl(url);
    }

    public CordovaWebViewClient makeWebViewClient(CordovaInterface cordova) {
        return new CordovaWebViewClient(cordova, this);
    }

    public CordovaChromeClient makeWebChromeClient(CordovaInterface cordova) {
        return new CordovaChromeClient(cordova, this);
    }
}
