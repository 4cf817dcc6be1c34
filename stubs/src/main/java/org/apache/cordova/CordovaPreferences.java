// Stands in for Apache Cordova's Android framework (org.apache.cordova): the served 10.x requires
// androidx, which this support-library app can't host. The <preference> values of
// res/xml/config.xml; extras of the hosting activity's intent override them.
package org.apache.cordova;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;

public class CordovaPreferences {

    private final HashMap<String, String> mPrefs = new HashMap<>();
    private Bundle mPreferencesBundleExtras;

    public void setPreferencesBundle(Bundle extras) {
        mPreferencesBundleExtras = extras;
    }

    public void set(String name, String value) {
        mPrefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public String getString(String name, String defaultValue) {
        name = name.toLowerCase(Locale.ENGLISH);
        if (mPreferencesBundleExtras != null) {
            Object value = mPreferencesBundleExtras.get(name);
            if (value != null) {
                return value.toString();
            }
        }
        String value = mPrefs.get(name);
        return value != null ? value : defaultValue;
    }
}
