package finals

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import finals.view.CornerClipHelper

/**
 * A LinearLayout cut to rounded corners (the CornerClipHelper attributes) that also carries a
 * "completed" state: [setCompleted] marks the panel activated, so state drawables of its
 * background and children can show whether everything in it is filled in.
 */
open class CornerLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val cornerHelper = CornerClipHelper(context, attrs)

    fun setCompleted(completed: Boolean) {
        isActivated = completed
    }

    fun isCompleted(): Boolean = isActivated

    override fun draw(canvas: Canvas) {
        val count = canvas.save()
        cornerHelper.clip(canvas, this)
        super.draw(canvas)
        canvas.restoreToCount(count)
    }
}
