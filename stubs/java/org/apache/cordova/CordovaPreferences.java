// Stand-in for the Cordova web-view framework's settings (org.apache.cordova.CordovaPreferences):
// named values that the web view is configured with.
package org.apache.cordova;

import java.util.HashMap;
import java.util.Map;

public class CordovaPreferences {

    private Map<String, String> prefs = new HashMap<String, String>();

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(), value);
    }
}
