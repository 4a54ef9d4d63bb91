// Stand-in for Apache Cordova's CordovaWebViewImpl (not servable here): only what MFTWebViewActivity calls.
package org.apache.cordova;

import java.util.List;

/**
 * Joins an engine to its host. No plugin bridge: the plugin entries and preferences are accepted
 * and not used.
 */
public class CordovaWebViewImpl implements CordovaWebView {
    private final CordovaWebViewEngine engine;

    public CordovaWebViewImpl(CordovaWebViewEngine cordovaWebViewEngine) {
        this.engine = cordovaWebViewEngine;
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        engine.init(cordova);
    }
}
