/*
 * RelativeLayout whose background is painted by a BackgroundPainter built from its layout
 * attributes and sized to the whole view on each onDraw. Changing the drawable or gravity through
 * the setters triggers a fresh draw.
 */
package com.dradevio.viewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BackgroundRelativeLayout extends RelativeLayout {
    BackgroundPainter painter;

    public BackgroundRelativeLayout(Context context) {
        this(context, null);
    }

    public BackgroundRelativeLayout(Context context, AttributeSet attr) {
        super(context, attr);
        painter = new BackgroundPainter(context, attr);
        // Clears the ViewGroup default of skipping onDraw, which would otherwise leave the painter
        // unused.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (painter != null) {
            painter.draw(canvas, getWidth(), getHeight());
        }
        super.onDraw(canvas);
    }

    public void setPicDrawable(Drawable drawable) {
        if (painter != null) {
            painter.setDrawable(drawable);
            // postInvalidate queues the repaint, so the new drawable can be set from a background
            // thread.
            postInvalidate();
        }
    }

    public void setPicGravity(int gravity) {
        if (painter != null) {
            painter.setGravity(gravity);
            postInvalidate();
        }
    }
}
