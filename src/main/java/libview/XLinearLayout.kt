package libview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A LinearLayout that darkens slightly while pressed, when it takes clicks.
 */
open class XLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val mask = PressMaskDrawer()

    /** Turns the press veil on or off. */
    fun setMaskEnabled(enabled: Boolean) {
        mask.enabled = enabled
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        mask.draw(this, canvas)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }
}
