// Stand-in for Apache Cordova's CordovaPreferences (not servable here): only what ConfigXmlParser fills for MFTWebViewActivity.
package org.apache.cordova;

import java.util.HashMap;
import java.util.Locale;

/**
 * The <preference> values of config.xml, by lower-case name.
 */
public class CordovaPreferences {
    private final HashMap<String, String> prefs = new HashMap<String, String>();

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }
}
