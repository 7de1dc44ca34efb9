// Stand-in for the Cordova web-view framework's plugin entry (org.apache.cordova.PluginEntry): one
// plugin a web view loads. The wallet passes none.
package org.apache.cordova;

public class PluginEntry {
}
