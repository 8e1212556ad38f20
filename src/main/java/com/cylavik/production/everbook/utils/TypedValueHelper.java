package com.cylavik.production.everbook.utils;

import android.content.Context;
import android.util.TypedValue;

public class TypedValueHelper {

    /**
     * Converts dip to pixels with the screen density of the context.
     */
    public static float dipToPixels(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

}
