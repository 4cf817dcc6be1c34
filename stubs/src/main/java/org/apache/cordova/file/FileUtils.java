// Stand-in for cordova-plugin-file's org.apache.cordova.file.FileUtils, with the members this app's
// fork of the plugin added: the plugin remembers itself when Cordova initializes it (getFilePlugin),
// registers the temporary and persistent file-system roots, and can drop them and be forgotten.
package org.apache.cordova.file;

import android.content.Context;

import org.apache.cordova.CordovaPlugin;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileUtils extends CordovaPlugin {

    private static FileUtils sFilePlugin;

    private final Map<String, File> mFileSystems = new LinkedHashMap<>();

    public static FileUtils getFilePlugin() {
        return sFilePlugin;
    }

    public static void clearFilePlugin() {
        sFilePlugin = null;
    }

    @Override
    protected void pluginInitialize() {
        Context context = cordova.getActivity();
        mFileSystems.put("temporary", context.getCacheDir());
        mFileSystems.put("persistent", context.getFilesDir());
        sFilePlugin = this;
    }

    public void clearFileSystems() {
        mFileSystems.clear();
    }
}
