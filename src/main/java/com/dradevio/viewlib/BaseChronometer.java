/*
 * Chronometer that reads android:text from its layout at construction and shows it as the initial
 * text.
 */
package com.dradevio.viewlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class BaseChronometer extends Chronometer {

    public BaseChronometer(Context context) {
        this(context, null);
    }

    public BaseChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    // Applies android:text from the layout, which Chronometer would otherwise ignore
    protected void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, new int[]{android.R.attr.text});
            // Index 0 matches the single attribute requested. When the layout sets no text this is
            // null, and setText then receives null.
            String text = a.getString(0);
            a.recycle();
            setText(text);
        }
    }
}
