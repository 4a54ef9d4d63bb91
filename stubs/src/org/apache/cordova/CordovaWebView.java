// Stand-in for Apache Cordova's CordovaWebView (not servable here): only what MFTWebViewActivity calls.
package org.apache.cordova;

import java.util.List;

public interface CordovaWebView {
    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);
}
