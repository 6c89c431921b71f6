// Stand-in for Tray's net.grandcentrix.tray.TrayPreferences (library not served): a store on
// Android's SharedPreferences, one file per module, with the members the app calls.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.ItemNotFoundException;

/**
 * Values are kept as strings, so a value put as a String can be read back with getLong. Putting a
 * null String removes the key: getString then returns its default and getLong throws.
 */
public class TrayPreferences {

    private final SharedPreferences mPreferences;

    /** The version is kept for the caller's signature; this store has no upgrade path. */
    public TrayPreferences(Context context, String module, int version) {
        mPreferences = context.getApplicationContext().getSharedPreferences(module, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = mPreferences.getString(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public long getLong(String key) throws ItemNotFoundException {
        String value = mPreferences.getString(key, null);
        if (value == null) {
            throw new ItemNotFoundException("no value for key " + key);
        }
        return Long.parseLong(value);
    }

    public boolean put(String key, String value) {
        if (value == null) {
            return mPreferences.edit().remove(key).commit();
        }
        return mPreferences.edit().putString(key, value).commit();
    }

    public boolean put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }
}
