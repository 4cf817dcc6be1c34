// Stands in for Apache Cordova's Android framework (org.apache.cordova): the served 10.x requires
// androidx, which this support-library app can't host. Reads res/xml/config.xml of the app's
// package: the plugins (<feature> with its android-package and onload params), the <preference>s and
// the launch page (<content src>, relative to the assets' www folder).
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

public class ConfigXmlParser {
    private static final String ASSETS_WWW = "file:///android_asset/www/";

    private String mLaunchUrl = ASSETS_WWW + "index.html";
    private final CordovaPreferences mPreferences = new CordovaPreferences();
    private final ArrayList<PluginEntry> mPluginEntries = new ArrayList<>();

    public void parse(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        XmlResourceParser xml = context.getResources().getXml(id);
        String service = null;
        String pluginClass = null;
        boolean onload = false;
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = xml.getName();
                    if ("feature".equals(name)) {
                        service = xml.getAttributeValue(null, "name");
                        pluginClass = null;
                        onload = false;
                    } else if ("param".equals(name) && service != null) {
                        String paramName = xml.getAttributeValue(null, "name");
                        String value = xml.getAttributeValue(null, "value");
                        if ("android-package".equals(paramName)) {
                            pluginClass = value;
                        } else if ("onload".equals(paramName)) {
                            onload = "true".equals(value);
                        }
                    } else if ("preference".equals(name)) {
                        mPreferences.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                    } else if ("content".equals(name)) {
                        String src = xml.getAttributeValue(null, "src");
                        mLaunchUrl = src.contains("://") ? src : ASSETS_WWW + src;
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
                    mPluginEntries.add(new PluginEntry(service, pluginClass, onload));
                    service = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Cannot read res/xml/config.xml", e);
        } finally {
            xml.close();
        }
    }

    public String getLaunchUrl() {
        return mLaunchUrl;
    }

    public ArrayList<PluginEntry> getPluginEntries() {
        return mPluginEntries;
    }

    public CordovaPreferences getPreferences() {
        return mPreferences;
    }
}
