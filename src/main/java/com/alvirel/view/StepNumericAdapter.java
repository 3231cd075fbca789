package com.alvirel.view;

import android.content.Context;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * A wheel of the numbers from minValue to maxValue in steps of [step] (the minutes of a time
 * picker: 0, 10, 20...), each shown through its format. The picker also tells it which part of the
 * time it shows (0 the hours, 1 the minutes), the hour row chosen beside it and the first hour.
 */
public class StepNumericAdapter extends NumericWheelAdapter {
    private final int step;
    private int part;
    private int currentHour;
    private int firstHour;

    public StepNumericAdapter(Context context, int minValue, int maxValue, String format) {
        this(context, minValue, maxValue, format, 1);
    }

    public StepNumericAdapter(Context context, int minValue, int maxValue, String format, int step) {
        super(context, minValue, maxValue, format);
        this.step = step <= 0 ? 1 : step;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public void setCurrentHour(int currentHour) {
        this.currentHour = currentHour;
    }

    public void setFirstHour(int firstHour) {
        this.firstHour = firstHour;
    }

    @Override
    protected int valueAt(int index) {
        return minValue + index * step;
    }

    @Override
    public int getItemsCount() {
        return (maxValue - minValue) / step + 1;
    }
}
