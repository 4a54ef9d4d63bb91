// Stand-in for Apache Cordova's ConfigXmlParser (not servable here): only what MFTWebViewActivity calls.
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;

/**
 * Reads the app's res/xml/config.xml: <feature> elements with an "android-package" param become
 * plugin entries, <preference> elements become preferences. An app without config.xml gets none.
 */
public class ConfigXmlParser {
    private final ArrayList<PluginEntry> pluginEntries = new ArrayList<PluginEntry>();
    private final CordovaPreferences prefs = new CordovaPreferences();

    public ArrayList<PluginEntry> getPluginEntries() {
        return pluginEntries;
    }

    public CordovaPreferences getPreferences() {
        return prefs;
    }

    public void parse(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            return;
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        try {
            String service = null;
            int eventType = xml.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    String name = xml.getName();
                    if (name.equals("feature")) {
                        service = xml.getAttributeValue(null, "name");
                    } else if (name.equals("param") && service != null
                            && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                        pluginEntries.add(new PluginEntry(service, xml.getAttributeValue(null, "value")));
                    } else if (name.equals("preference")) {
                        prefs.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                    }
                } else if (eventType == XmlResourceParser.END_TAG && xml.getName().equals("feature")) {
                    service = null;
                }
                eventType = xml.next();
            }
        } catch (Exception e) {
            // This stub aborts on a parse failure by throwing; Cordova's own parser catches the
            // XmlPullParserException or IOException from each step, prints the stack trace and
            // keeps reading.
            throw new RuntimeException("config.xml could not be read", e);
        } finally {
            xml.close();
        }
    }
}
