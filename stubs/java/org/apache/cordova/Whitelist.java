// Stand-in for the Cordova web-view framework's URL whitelist (org.apache.cordova.Whitelist): the
// URL patterns a web view may open.
package org.apache.cordova;

import java.util.ArrayList;
import java.util.List;

public class Whitelist {

    private List<String> entries = new ArrayList<String>();

    public void addWhiteListEntry(String origin, boolean subdomains) {
        entries.add(subdomains ? "*." + origin : origin);
    }
}
