package com.time.view;

import android.content.Context;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * A wheel of the numbers of a date part (year, month, day, hour) from minValue to maxValue, each
 * shown through its format, e.g. "%2d月".
 */
public class DateNumericAdapter extends NumericWheelAdapter {

    public DateNumericAdapter(Context context, int minValue, int maxValue, String format) {
        super(context, minValue, maxValue, format);
    }
}
