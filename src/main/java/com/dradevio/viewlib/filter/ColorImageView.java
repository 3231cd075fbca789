/*
 * An ImageView that builds a ViewColorFilter from its layout attributes in each constructor, then
 * passes every pressed-state change, with itself, to that filter.
 */
package com.dradevio.viewlib.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ColorImageView extends ImageView {
    ViewColorFilter filter;

    public ColorImageView(Context context) {
        super(context);
        // The code-only constructor has no layout attributes, so it passes null and the filter is
        // built without any XML values.
        initFilter(context, null);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilter(context, attrs);
    }

    public ColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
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
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Guards against a call that arrives before initFilter has run, while the field is still
        // null.
        if (filter != null) {
            filter.applyPressedState(pressed, this);
        }
    }
}
