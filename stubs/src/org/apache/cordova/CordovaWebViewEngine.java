// Stand-in for Apache Cordova's CordovaWebViewEngine (not servable here): only what CordovaWebViewImpl needs for MFTWebViewActivity.
package org.apache.cordova;

/**
 * The browser behind a CordovaWebView.
 */
public interface CordovaWebViewEngine {
    /**
     * Hooks the engine's page events to the host.
     */
    void init(CordovaInterface cordova);
}
