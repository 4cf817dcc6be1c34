/*
 * Wraps one private SharedPreferences file, with typed getters that fall back to fixed defaults
 * and setters that commit each change through a single shared Editor. Strings can also be stored
 * encrypted with the Encryption library under a constant seed. JSON objects are stored as their
 * string form. Failures in encryption, decryption or JSON parsing are logged through SNLog and
 * turned into empty or null results rather than thrown.
 */
package com.brareno.android.utils.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brareno.android.utils.logging.SNLog;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import se.simbio.encryption.Encryption;

public class SharedPreferencesHelper {

    // Returned when no string set is stored under a key.
    public static final Set<String> DEFAULT_STRING_SET = null;
    // Default for a missing json object.
    public static final JSONObject DEFAULT_JSON = null;

    /**
     * An empty stored string counts as no value in the encrypted-string and JSON helpers.
     */
    public static final String DEFAULT_STRING = "";

    private static final long DEFAULT_LONG = 0;
    public static final int DEFAULT_INT = 0;
    public static final float DEFAULT_FLOAT = 0;
    public static final boolean DEFAULT_BOOL = false;

    private static final String TAG = SharedPreferencesHelper.class.getSimpleName();
    /**
     * Used for every encrypt and decrypt call, so reading back stored encrypted values relies on
     * it staying the same.
     */
    private static final String SEED = "REPLACE_WITH_ENCRYPTION_SEED";

    private static final Encryption ENCRYPTION = new Encryption();

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * One Editor is created here and shared by every setter; each setter calls commit, which
     * writes to disk synchronously on the calling thread.
     */
    @SuppressLint("CommitPrefEdits")
    public SharedPreferencesHelper(String sharedPreferencesFileName, Context context) {
        mSharedPreferences = context.getSharedPreferences(sharedPreferencesFileName, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * A missing key gives false; a key stored under another type makes getBoolean throw
     * ClassCastException, as with the other typed getters.
     */
    public boolean getBool(String key) {
        return mSharedPreferences.getBoolean(key, DEFAULT_BOOL);
    }
    public void setBool(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public int getInt(String key) {
        return mSharedPreferences.getInt(key, DEFAULT_INT);
    }
    public void setInt(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public long getLong(String key) {
        return mSharedPreferences.getLong(key, DEFAULT_LONG);
    }
    public void setLong(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    public float getFloat(String key) {
        return mSharedPreferences.getFloat(key, DEFAULT_FLOAT);
    }
    public void setFloat(String key, float value) {
        mEditor.putFloat(key, value);
        mEditor.commit();
    }

    public String getString(String key) {
        return mSharedPreferences.getString(key, DEFAULT_STRING);
    }
    public void setString(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * Returns null, not an empty set, when the key is missing.
     */
    public Set<String> getStringSet(String key) {
        return mSharedPreferences.getStringSet(key, DEFAULT_STRING_SET);
    }
    public void setStringSet(String key, Set<String> value) {
        mEditor.putStringSet(key, value);
        mEditor.commit();
    }

    /**
     * Returns an empty string when the key is missing, holds an empty string, or fails to decrypt;
     * the failure is logged through SNLog.w, which also reports it to Crashlytics.
     */
    public String getEncryptedString(String key) {
        String unencryptedValue = "";
        try {
            String encryptedValue = mSharedPreferences.getString(key, DEFAULT_STRING);
            if (!TextUtils.isEmpty(encryptedValue)) {
                unencryptedValue = ENCRYPTION.decrypt(SEED, encryptedValue);
            }
        } catch (Exception e) {
            SNLog.w(TAG, "Error decrypting string in shared preferences", e);
        }
        return unencryptedValue;
    }

    public void setEncryptedString(String key, String value) {
        try {
            // Null or empty input is stored as the empty string without encryption, which
            // getEncryptedString reads back as empty.
            if (TextUtils.isEmpty(value)) {
                mEditor.putString(key, DEFAULT_STRING);
            } else {
                value = ENCRYPTION.encrypt(SEED, value);
                mEditor.putString(key, value);
            }
        } catch (Exception e) {
            // If encryption throws, nothing is put for the key, so the commit below keeps its
            // previous value.
            SNLog.e(TAG, "Error encrypting string in shared preferences", e);
        }
        mEditor.commit();
    }

    /**
     * Returns null both for a missing key and for text that fails to parse, so callers cannot tell
     * the two apart.
     */
    public JSONObject getJson(String key) {
        JSONObject resultJsonObject = null;
        String jsonAsString = mSharedPreferences.getString(key, DEFAULT_STRING);
        if (jsonAsString.length() > 0) {
            try {
                resultJsonObject = new JSONObject(jsonAsString);
            } catch (JSONException e) {
                SNLog.e(TAG, "Error parsing JSON from string", e);
            }
        }
        return resultJsonObject;
    }
    public void setJson(String key, JSONObject json) {
        // A null object is ignored and leaves the stored value in place; nothing is committed.
        if (json != null) {
            mEditor.putString(key, json.toString());
            mEditor.commit();
        }
    }

    public void clear() {
        mEditor.clear();
        mEditor.commit();
    }

    public void remove(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }

    /**
     * All keys are removed in one commit; an empty list still commits.
     */
    public void remove(ArrayList<String> keys) {
        for (String key : keys) {
            mEditor.remove(key);
        }
        mEditor.commit();
    }

    public Set<String> getAllKeys() {
        return mSharedPreferences.getAll().keySet();
    }

}
