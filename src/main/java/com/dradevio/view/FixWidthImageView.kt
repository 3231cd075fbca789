/*
 * Image view that hands every new background or image drawable to a FixWidthHelper right after the
 * superclass applies it.
 */
package com.dradevio.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 图片自适应
 */
class FixWidthImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {
    private var fixHelper: FixWidthHelper? = null

    /**
     * Creates the helper on first use, since the superclass constructor can call setBackground or
     * setImageDrawable before this class's fields are initialized.
     */
    private fun getFixHelper(): FixWidthHelper {
        if (fixHelper == null) {
            fixHelper = FixWidthHelper(context, 1)
        }
        return fixHelper!!
    }

    override fun setBackground(drawable: Drawable?) {
        super.setBackground(drawable)
        getFixHelper().fixWidth(drawable, this)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        getFixHelper().fixWidth(drawable, this)
    }
}
