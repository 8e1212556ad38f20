/*
 * Loads typefaces from assets and caches each by file name in a static map, so each font file is
 * read once per process.
 */
package com.cylavik.production.everbook.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceHelper {

    // Cache of typefaces loaded from assets, keyed by file name
    private static HashMap<String, Typeface> typefaces = new HashMap<>(4);

    public static Typeface getTypeFace(Context c, String typefaceName) {
        Typeface tf;
        // A name that fails to load is never cached.
        if (typefaces.containsKey(typefaceName)) {
            tf = typefaces.get(typefaceName);
        } else {
            tf = Typeface.createFromAsset(c.getAssets(), typefaceName);
            typefaces.put(typefaceName, tf);
        }
        return tf;
    }

}
