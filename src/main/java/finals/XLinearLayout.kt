package finals

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

/**
 * The pressed-veil LinearLayout under the finals package; see [libview.XLinearLayout].
 */
open class XLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : libview.XLinearLayout(context, attrs, defStyleAttr) {

    /** The background the layout was inflated with: its plain look. */
    private val plainBackground: Drawable? = background

    /**
     * The default look's press veil over a tapped layout; false turns it off, for layouts that
     * are restyled.
     */
    fun setDefaultStyle(enabled: Boolean) = setMaskEnabled(enabled)

    /** Whether the row's line shows; the same as [showDivider]. */
    open fun setLineVisible(visible: Boolean) {
        showDivider(visible)
    }

    /** Whether the row draws its bottom divider (a list's last row draws none). */
    fun showDivider(show: Boolean) {
        showDividers = if (show) SHOW_DIVIDER_END else SHOW_DIVIDER_NONE
    }

    /**
     * Switches between the layout's two looks: true the alternate one, a white card with rounded
     * corners; false the plain background it was inflated with.
     */
    fun applyStyle(alternate: Boolean) {
        background = if (alternate) {
            GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = 8f * resources.displayMetrics.density
            }
        } else {
            plainBackground
        }
    }
}
