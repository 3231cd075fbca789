package finals

import android.content.Context
import android.util.AttributeSet

/**
 * The pressed-veil LinearLayout under the finals package; see [libview.XLinearLayout].
 */
open class XLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : libview.XLinearLayout(context, attrs, defStyleAttr)
