/*
 * RelativeLayout whose drawing passes through a ClipBorderHelper made from its layout attributes:
 * it is clipped before and outlined after the normal draw.
 */
package com.dradevio.viewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ClipBorderRelativeLayout extends RelativeLayout {
    ClipBorderHelper borderHelper;

    public ClipBorderRelativeLayout(Context context) {
        this(context, null);
    }

    public ClipBorderRelativeLayout(Context context, AttributeSet attr) {
        super(context, attr);
        initBorder(context, attr);
        setWillNotDraw(false);
    }

    private void initBorder(Context context, AttributeSet attr) {
        borderHelper = new ClipBorderHelper(context, attr);
    }

    @Override
    public void draw(Canvas canvas) {
        if (borderHelper != null) {
            // The order matters: clipping first confines background and children drawn by
            // super.draw, and drawing the border last keeps it visible above them.
            borderHelper.clip(canvas, getWidth(), getHeight());
        }
        super.draw(canvas);
        if (borderHelper != null) {
            borderHelper.drawBorder(canvas);
        }
    }

}
