// Stand-in for Apache Cordova's PluginEntry (not servable here): only what ConfigXmlParser fills for MFTWebViewActivity.
package org.apache.cordova;

/**
 * One <feature> of config.xml: the service name and the plugin class that serves it.
 */
public class PluginEntry {
    public final String service;
    public final String pluginClass;

    public PluginEntry(String service, String pluginClass) {
        this.service = service;
        this.pluginClass = pluginClass;
    }
}
