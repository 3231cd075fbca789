/*
 * Draws a drawable marker just above and after the end of a TextView's first line. The XML
 * constructor reads offsets, size and icon from styled attributes. It then passes the icon through
 * setMarkerDrawable, which rescales the icon's width to match its height and fixes its bounds.
 * draw later reads those bounds to place the marker over the text.
 */
package com.dradevio.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.dradevio.ui.R

class MarkerTextView : AppCompatTextView {

    /**
     * Recomputed from the drawable's aspect ratio whenever a non-null marker is set, so the
     * markerWidth attribute is replaced in that case.
     */
    var markerWidth = 50

    var markerHeight = 50

    private var markerOffsetX: Int = 0

    private var markerOffsetY: Int = 0

    private var markerDrawable: Drawable? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null) {
            val typeArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.MarkerTextView)
            markerOffsetX = typeArray.getDimensionPixelSize(R.styleable.MarkerTextView_markerOffsetX, -30)
            markerOffsetY = typeArray.getDimensionPixelSize(R.styleable.MarkerTextView_markerOffsetY, 0)
            markerWidth = typeArray.getDimensionPixelSize(R.styleable.MarkerTextView_markerWidth, 50)
            markerHeight = typeArray.getDimensionPixelSize(R.styleable.MarkerTextView_markerHeight, 50)
            markerDrawable =
                typeArray.getDrawable(R.styleable.MarkerTextView_markerIcon)
            typeArray.recycle()
        }
        markerDrawable?.let { setMarkerDrawable(it) }
    }

    fun setMarkerDrawable(drawable: Drawable?) {
        markerDrawable = drawable
        if (drawable != null) {
            // 按高度等比计算宽度
            markerWidth = drawable.intrinsicWidth * markerHeight / drawable.intrinsicHeight
            // Bounds start at 0,0, so draw only has to translate the canvas. For example, a
            // 100x200 icon with height 50 gives width 100*50/200 = 25.
            drawable.setBounds(0, 0, markerWidth, markerHeight)
        }
        postInvalidate()
    }

    fun setMarkerOffsetX(offsetX: Int) {
        markerOffsetX = offsetX
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // save and restore keep the marker's translate from shifting anything drawn after this
        // view.
        canvas.save()
        if (!TextUtils.isEmpty(text)) {
            val layout = layout
            var dHeight = 0
            markerDrawable?.apply {
                dHeight = bounds.height()
            }
            // Starts at the end of the first line. With paddingLeft 10, line width 100 and the
            // default offset -30, dx is 80, so the marker overlaps the last 30 px of text.
            var dx = paddingLeft + layout.getLineWidth(0) + markerOffsetX
            // Puts the marker's bottom at the top padding edge, raised further by markerOffsetY.
            var dy = paddingTop - dHeight - markerOffsetY.toFloat()
            if (gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.CENTER_VERTICAL) {
                dy += (this.height - layout.height - this.paddingTop) / 2
            }
            if (gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.CENTER_HORIZONTAL) {
                dx += (this.width - layout.getLineWidth(0)) / 2
            }
            canvas.translate(dx, dy)
            markerDrawable?.draw(canvas)
        }
        canvas.restore()
    }
}
