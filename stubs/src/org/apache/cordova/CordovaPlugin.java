// Stand-in for Apache Cordova's CordovaPlugin (not servable here): only the type MFTWebViewActivity names.
package org.apache.cordova;

/**
 * A Cordova plugin. The app names the type in its CordovaInterface overrides but loads no plugins.
 */
public class CordovaPlugin {
}
