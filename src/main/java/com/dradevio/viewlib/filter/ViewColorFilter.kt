package com.dradevio.viewlib.filter

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dradevio.viewlib.R

/**
 * Tints a view by its state: filterNormalColor, filterSelectedColor and filterPressedColor (0
 * leaves the view's own colours).
 */
class ViewColorFilter(context: Context, attrs: AttributeSet?) {
    private var normalColor = 0
    private var selectedColor = 0
    private var pressedColor = 0
    private var textColors: android.content.res.ColorStateList? = null

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ViewColorFilter)
            normalColor = a.getColor(R.styleable.ViewColorFilter_filterNormalColor, 0)
            selectedColor = a.getColor(R.styleable.ViewColorFilter_filterSelectedColor, 0)
            pressedColor = a.getColor(R.styleable.ViewColorFilter_filterPressedColor, 0)
            a.recycle()
        }
    }

    /** Tints [drawable] in the selected or the normal colour. */
    fun applyDrawableFilter(selected: Boolean, drawable: Drawable) {
        val color = if (selected) selectedColor else normalColor
        if (color != 0) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
        } else {
            drawable.clearColorFilter()
        }
    }

    /** Tints [view] in the pressed colour while pressed, and gives back its colours after. */
    fun applyPressedState(pressed: Boolean, view: View) {
        if (pressedColor == 0) return
        if (view is ImageView) {
            if (pressed) view.setColorFilter(pressedColor, PorterDuff.Mode.SRC_IN) else view.clearColorFilter()
        } else if (view is TextView) {
            if (pressed) {
                if (textColors == null) textColors = view.textColors
                view.setTextColor(pressedColor)
            } else {
                textColors?.let { view.setTextColor(it) }
            }
        }
    }
}
