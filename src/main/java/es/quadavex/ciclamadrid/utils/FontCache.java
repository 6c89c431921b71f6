package es.quadavex.ciclamadrid.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

/**
 * Typefaces from the app's assets, loaded once and kept by file name.
 */
public class FontCache {

    private static final HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();

    /**
     * Returns null when the asset cannot be loaded, which leaves a view's default typeface.
     */
    public static synchronized Typeface getTypeface(String fontName, Context context) {
        Typeface typeface = fontCache.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
                Log.e("FontCache", "Could not get typeface: " + fontName);
                return null;
            }
            fontCache.put(fontName, typeface);
        }
        return typeface;
    }
}
