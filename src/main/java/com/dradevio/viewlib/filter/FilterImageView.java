/*
 * An ImageView that, on each draw, passes its current drawable and selected state to a
 * ViewColorFilter before the normal image drawing runs. The filter is created from layout
 * attributes in every constructor.
 */
package com.dradevio.viewlib.filter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * 根据选中状态变色的ImageView
 */
public class FilterImageView extends ImageView {

    ViewColorFilter filter;

    public FilterImageView(Context context) {
        super(context);
        initFilter(context, null);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilter(context, attrs);
    }

    public FilterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFilter(context, attrs);
    }

    /**
     * 初始化滤镜
     *
     * @param context 相关实体
     * @param attrs   控件属性
     */
    private void initFilter(Context context, AttributeSet attrs) {
        filter = new ViewColorFilter(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (filter != null) {
                final Drawable d = this.getDrawable();
                if (d != null) {
                    // Runs inside onDraw before super.onDraw, so the drawable is filtered for the
                    // selected state it has at the moment it is painted.
                    filter.applyDrawableFilter(isSelected(), d);
                }
            }
        } catch (Exception e) {
            // Any exception from the filter is logged and swallowed so that super.onDraw below
            // still draws the image.
            Log.e("Finals", "onDraw ERROR");
        }
        super.onDraw(canvas);
    }
}
