package es.quadavex.ciclamadrid.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last downloaded copy of a screen's data as a string under a key, so the screen can
 * show it before the network answers. Nothing expires.
 */
public class CacheHelper {

    private static final String CACHE_NAME = "CiclaMadridCache";

    public static void save(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public static String retrieve(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }
}
