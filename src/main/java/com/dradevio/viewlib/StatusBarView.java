/*
 * View measured at exactly the status bar's height, whatever height its parent offers, while its
 * width follows the parent's spec.
 */
package com.dradevio.viewlib;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {

    public StatusBarView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    // Falls back to 50px when the system dimension cannot be resolved
    public int getStatusBarHeight(Context context) {
        if (context == null) {
            return 50;
        }
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimension, and the check below
        // catches that case.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 50;
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getStatusBarHeight(getContext());
        // EXACTLY discards the parent's height constraint, and the width spec passes through
        // untouched.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
