// Stand-in for Apache Cordova's engine.SystemWebChromeClient (not servable here): only what MFTWebViewActivity uses.
package org.apache.cordova.engine;

import android.webkit.WebChromeClient;

/**
 * The chrome client the engine installs, with the platform's default handling; the app subclasses
 * it to follow page titles.
 */
public class SystemWebChromeClient extends WebChromeClient {
    public SystemWebChromeClient(SystemWebViewEngine parentEngine) {
    }
}
