/*
 * Lazily creates one shared instance that holds the application context and a map from name to
 * Typeface. Each face it hands out is loaded through FontCache once and then stored under the
 * requested name, so later calls skip the load.
 */
package es.quadavex.ciclamadrid.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

public class FontFactory {

    private Context context;
    private HashMap<String, Typeface> fontMap;
    private static FontFactory instance = null;

    /**
     * Keeping the application context stops the long-lived singleton from holding on to the
     * Activity that first called it.
     */
    private FontFactory(Context context) {
        fontMap = new HashMap<String, Typeface>();
        this.context = context.getApplicationContext();
    }

    public static FontFactory getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new FontFactory(context);
        }

        return instance;
    }

    public Typeface getSemiboldFont(String pFontName) {
        Typeface tf = fontMap.get(pFontName);
        if (tf == null) {
            try {
                // The asset name is fixed, so every pFontName gets the same semibold face, and the
                // name only serves as the map key. On failure null is returned and nothing is
                // cached, so the next call tries again.
                tf = FontCache.getTypeface("librefranklin-semibold.ttf", context);
                fontMap.put(pFontName, tf);
            } catch (Exception e) {
                Log.e("FontFactory",
                        "Could not get typeface: " + e.getMessage() + " with name: " + pFontName);
                tf = null;
            }
        }
        return tf;
    }
}
