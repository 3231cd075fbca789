/*
 * LinearLayout whose measurement can be overridden by a RadioHelper configured from layout
 * attributes or through setRadio.
 */
package com.dradevio.viewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RadioLinearLayout extends LinearLayout {
    RadioHelper radioHelper;
    public RadioLinearLayout(Context context) {
        this(context, null);
    }

    public RadioLinearLayout(Context context, AttributeSet attr) {
        super(context, attr);
        radioHelper = new RadioHelper(context, attr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When adjustSize reports true, the helper's width and height specs replace the parent's
        // before normal measuring. Otherwise the incoming specs are used unchanged.
        if ((radioHelper != null) && radioHelper.adjustSize(widthMeasureSpec, heightMeasureSpec)) {
            widthMeasureSpec = radioHelper.getRatioWidth();
            heightMeasureSpec = radioHelper.getRatioHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only hands the ratio to the helper. requestLayout is not called here, so the new value
     * applies at the next measure pass.
     */
    public void setRadio(float ratio) {
        if (radioHelper != null) {
            radioHelper.setRatio(ratio);
        }
    }
}
