/*
 * The veil is a translucent black drawn over the children in dispatchDraw. It shows only while the
 * view is pressed, enabled and clickable. drawableStateChanged forces a redraw, so the veil
 * appears and clears as the press state changes.
 */
package finals

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout that darkens slightly while pressed, when it takes clicks; [setMaskEnabled] turns
 * that off.
 */
open class XFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var maskEnabled = true

    /**
     * Alpha 0x14 of 0xFF makes this black about 8% opaque.
     */
    private val maskColor = Color.parseColor("#14000000")

    fun setMaskEnabled(enabled: Boolean) {
        maskEnabled = enabled
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (maskEnabled && isPressed && isEnabled && isClickable) {
            canvas.drawColor(maskColor)
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }
}
