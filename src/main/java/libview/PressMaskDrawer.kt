package libview

import android.graphics.Canvas
import android.graphics.Color
import android.view.View

/**
 * Draws the press feedback of the X layouts: a light dark veil over the whole view while it is
 * pressed and clickable.
 */
internal class PressMaskDrawer {

    var enabled = true

    private val maskColor = Color.parseColor("#14000000")

    fun draw(view: View, canvas: Canvas) {
        if (enabled && view.isPressed && view.isEnabled && view.isClickable) {
            canvas.drawColor(maskColor)
        }
    }
}
