package com.cylavik.production.everbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.cylavik.production.everbook.utils.TypefaceHelper;

/**
 * A TextView whose font is the asset named by the custom_typeface attribute, as in MyEditText.
 */
public class MyTextView extends TextView {

    String TAG = getClass().getName();
    Context context;
    String ttfName;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // attrs must be non-null. As in MyEditText, init runs once per attribute with the same
        // custom_typeface value, so with no attributes no typeface is applied.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            Log.i(TAG, attrs.getAttributeName(i));
            ttfName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "custom_typeface");
            init();
        }
    }

    private void init() {
        // The layout editor preview skips the custom typeface, and without the attribute the
        // default typeface stays.
        if (!isInEditMode() && ttfName != null) {
            setTypeface(TypefaceHelper.getTypeFace(context, ttfName));
        }
    }

}
