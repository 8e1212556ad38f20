/*
 * Turns a stored category number into its display name from the category_array string resource.
 */
package com.cylavik.production.everbook.utils;

import android.content.Context;

import com.cylavik.production.everbook.R;

public class CategoryHelper {

    /**
     * Cases 0 to 9 return the entry at the same index, so category 3 gives the fourth name; any
     * other value, including a negative one, returns an empty string. category_array needs at
     * least ten entries, or a case past its end throws ArrayIndexOutOfBoundsException. Each call
     * reloads the whole array from resources.
     */
    public static String getCategoryName(int category, Context context) {
        switch (category) {
            case 0:
                return context.getResources().getStringArray(R.array.category_array)[0];
            case 1:
                return context.getResources().getStringArray(R.array.category_array)[1];
            case 2:
                return context.getResources().getStringArray(R.array.category_array)[2];
            case 3:
                return context.getResources().getStringArray(R.array.category_array)[3];
            case 4:
                return context.getResources().getStringArray(R.array.category_array)[4];
            case 5:
                return context.getResources().getStringArray(R.array.category_array)[5];
            case 6:
                return context.getResources().getStringArray(R.array.category_array)[6];
            case 7:
                return context.getResources().getStringArray(R.array.category_array)[7];
            case 8:
                return context.getResources().getStringArray(R.array.category_array)[8];
            case 9:
                return context.getResources().getStringArray(R.array.category_array)[9];
            default:
                return "";
        }
    }
}
