/*
 * Reads whole text from app assets or from any stream into a string, returning null when reading
 * fails. readAssetsFile opens the asset, hands the stream to streamToString, then closes it; a
 * null context also gives null.
 */
package com.brareno.android.utils.file;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtil {

    private FileUtil() {
        // Hide default constructor to enforce static class
    }

    public static String readAssetsFile(Context context, String filename) {
        if (context == null) {
            return null;
        }

        String returnString;
        AssetManager assMan = context.getAssets();
        try {
            InputStream inputStream = assMan.open(filename);
            returnString = streamToString(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            returnString = null;
        }

        return returnString;
    }

    public static String streamToString(InputStream inputStream) {
        ByteArrayOutputStream build = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int read;

        try {
            // Copies 1024-byte chunks until read returns -1 at end of stream; the stream is left
            // open for the caller to close.
            while ((read = inputStream.read(buf)) != -1) {
                build.write(buf, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // The bytes are decoded with the platform default charset.
        return build.toString();
    }

}
