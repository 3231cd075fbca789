/*
 * A SurfaceView that, once given an aspect ratio, measures itself to that ratio while still
 * covering the whole space offered by its parent.
 */
package com.dradevio.lib.camera2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class AutoFitTextureView extends SurfaceView {

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    /**
     * A zero in either field means no ratio is set, and the view takes the offered size as is.
     */
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only negative sizes are rejected; zero is allowed and switches the ratio off. requestLayout
     * makes the next measure pass apply the new ratio.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height);
        } else {
            // Takes whichever result covers both sides. With 1080x1920 offered and ratio 3:4,
            // 1920*3/4 is 1440, so 1080 is not greater and the view measures 1440x1920. Integer
            // division truncates.
            if (width > height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
            }
        }
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
