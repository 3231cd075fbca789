package finals.head

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.milanix.paotui.customer.R

/**
 * The head bar of a page: a back button and a close button on the left, the title in the middle,
 * and on the right an item (icon and/or text) plus a second icon.
 *
 * Clicks are reported by type: [TYPE_BACK] the back button, [TYPE_RIGHT] the right item,
 * [TYPE_RIGHT_SECOND] the second right icon, [TYPE_TITLE] the title, [TYPE_CLOSE] the close
 * button. The view handed over is the one tapped; for the right item it carries the tag given by
 * [setRightTag].
 *
 * XML: app:appBarTitle, app:appBarShowBack (default true), app:appBarShowRight (default false),
 * app:appBarRightText.
 */
open class AppBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), View.OnClickListener {

    /**
     * Hears clicks on the bar. A listener overrides [onClick] or, under the older name,
     * [onHeadViewClick].
     */
    interface OnHeadViewClickListener {
        fun onClick(type: Int, view: View?) {
            onHeadViewClick(type, view)
        }

        fun onHeadViewClick(type: Int, view: View?) {
            onHeadClick(type, view)
        }

        /** The same click under a third name some pages use. */
        fun onHeadClick(type: Int, v: View?) {
        }
    }

    /** The same listener under the name some pages use. */
    interface HeadViewClickListener : OnHeadViewClickListener

    /** A listener that takes clicks in [onHeadClick]. */
    interface OnHeadClickListener : OnHeadViewClickListener {
        override fun onHeadClick(type: Int, v: View?)

        override fun onClick(type: Int, view: View?) {
            onHeadClick(type, view)
        }
    }

    companion object {
        const val TYPE_BACK = 0
        const val TYPE_RIGHT = 1
        const val TYPE_RIGHT_SECOND = 2
        const val TYPE_TITLE = 3
        const val TYPE_CLOSE = 7

        /** Head type: title in the middle. */
        const val HEAD_TYPE_CENTER = 0

        /** Head type: title next to the back button. */
        const val HEAD_TYPE_LEFT = 1

        private val DEFAULT_TEXT_COLOR = Color.parseColor("#1A1A1A")
    }

    private val backView: ImageView
    private val closeView: ImageView
    private val titleView: TextView
    private val rightView: LinearLayout
    private val rightIconView: ImageView
    private val rightText: TextView
    private val rightSecondIconView: ImageView

    private var listener: OnHeadViewClickListener? = null

    private var headType = HEAD_TYPE_CENTER

    init {
        val height = dp(45f)
        minimumHeight = height
        setBackgroundColor(Color.WHITE)

        val left = LinearLayout(context)
        left.orientation = LinearLayout.HORIZONTAL
        left.gravity = Gravity.CENTER_VERTICAL
        backView = iconView(R.drawable.uikit_app_bar_back)
        closeView = iconView(R.drawable.uikit_app_bar_close)
        closeView.visibility = View.GONE
        left.addView(backView, LinearLayout.LayoutParams(height, height))
        left.addView(closeView, LinearLayout.LayoutParams(height, height))
        addView(left, LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.START or Gravity.CENTER_VERTICAL))

        titleView = TextView(context).apply {
            setTextColor(DEFAULT_TEXT_COLOR)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            gravity = Gravity.CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER))
        titleView.maxWidth = (resources.displayMetrics.widthPixels * 0.6f).toInt()

        val right = LinearLayout(context)
        right.orientation = LinearLayout.HORIZONTAL
        right.gravity = Gravity.CENTER_VERTICAL
        rightSecondIconView = iconView(0)
        rightSecondIconView.visibility = View.GONE
        rightView = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            minimumWidth = height
            setPadding(dp(10f), 0, dp(10f), 0)
        }
        rightIconView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            visibility = View.GONE
        }
        rightText = TextView(context).apply {
            setTextColor(DEFAULT_TEXT_COLOR)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            visibility = View.GONE
        }
        rightView.addView(rightIconView, LinearLayout.LayoutParams(dp(24f), dp(24f)))
        rightView.addView(rightText, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        right.addView(rightSecondIconView, LinearLayout.LayoutParams(height, height))
        right.addView(rightView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height))
        addView(right, LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.END or Gravity.CENTER_VERTICAL))
        rightView.visibility = View.GONE

        backView.setOnClickListener(this)
        closeView.setOnClickListener(this)
        titleView.setOnClickListener(this)
        rightView.setOnClickListener(this)
        rightSecondIconView.setOnClickListener(this)

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.AppBar)
            a.getString(R.styleable.AppBar_appBarTitle)?.let { setTitle(it) }
            setShowLeftBackView(a.getBoolean(R.styleable.AppBar_appBarShowBack, true))
            a.getString(R.styleable.AppBar_appBarRightText)?.let { setRightText(it) }
            setShowRight(a.getBoolean(R.styleable.AppBar_appBarShowRight, !TextUtils.isEmpty(rightText.text)))
            a.recycle()
        }
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    private fun iconView(resId: Int): ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER
        if (resId != 0) setImageResource(resId)
    }

    override fun onClick(v: View) {
        val type = when (v) {
            backView -> TYPE_BACK
            closeView -> TYPE_CLOSE
            titleView -> TYPE_TITLE
            rightView -> TYPE_RIGHT
            rightSecondIconView -> TYPE_RIGHT_SECOND
            else -> return
        }
        listener?.onClick(type, v)
    }

    fun setOnHeadViewClickListener(listener: OnHeadViewClickListener?) {
        this.listener = listener
    }

    /** Takes clicks as a function of (type, view). */
    fun setOnHeadViewClickListener(listener: (Int, View?) -> Unit) {
        this.listener = object : OnHeadViewClickListener {
            override fun onClick(type: Int, view: View?) {
                listener(type, view)
            }
        }
    }

    // ---- the whole bar ----

    /** Fills the bar with a colour value (not a resource id). */
    fun setBackground(color: Int) {
        setBackgroundColor(color)
    }

    fun setShowActionBar(show: Boolean) {
        visibility = if (show) View.VISIBLE else View.GONE
    }

    /** [HEAD_TYPE_CENTER] centres the title, [HEAD_TYPE_LEFT] puts it after the left buttons. */
    fun setHeadType(type: Int) {
        headType = type
        val params = titleView.layoutParams as LayoutParams
        if (type == HEAD_TYPE_LEFT) {
            params.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            params.marginStart = dp(45f)
        } else {
            params.gravity = Gravity.CENTER
            params.marginStart = 0
        }
        titleView.layoutParams = params
    }

    /** The size of the left and right icon buttons. */
    fun setIconSize(width: Int, height: Int) {
        for (view in arrayOf(backView, closeView, rightSecondIconView)) {
            val params = view.layoutParams
            params.width = width
            params.height = height
            view.layoutParams = params
        }
        val params = rightView.layoutParams
        params.height = height
        rightView.layoutParams = params
        rightView.minimumWidth = width
    }

    /** The same as [setIconSize]. */
    fun setHeadSize(width: Int, height: Int) {
        setIconSize(width, height)
    }

    /** Padding inside the left group. */
    fun setLeftPadding(left: Int, right: Int) {
        val group = backView.parent as View
        group.setPadding(left, group.paddingTop, right, group.paddingBottom)
    }

    /** Padding inside the right group. */
    fun setRightPadding(left: Int, right: Int) {
        val group = rightView.parent as View
        group.setPadding(left, group.paddingTop, right, group.paddingBottom)
    }

    // ---- title ----

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun getTitle(): CharSequence? = titleView.text

    /** The title colour from a colour resource. */
    fun setTitleColor(colorRes: Int) {
        if (colorRes != 0) titleView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /** The title colour as a colour value. */
    fun setTitleHexColor(color: Int) {
        titleView.setTextColor(color)
    }

    /** The title size in sp. */
    fun setTextSize(sp: Float) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
    }

    /** A large bold title after the left buttons, for the first page of a section. */
    fun setBigTitle(title: CharSequence?) {
        setHeadType(HEAD_TYPE_LEFT)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        titleView.setTypeface(titleView.typeface, android.graphics.Typeface.BOLD)
        titleView.text = title
    }

    /** A small mark drawn before the title ([resId] a drawable; 0 none). */
    fun setTitleDot(resId: Int) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
    }

    fun setTitleTxtAlpha(alpha: Float) {
        titleView.alpha = alpha
    }

    // ---- left ----

    fun setShowLeftBackView(show: Boolean) {
        backView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setShowLeftCloseView(show: Boolean) {
        closeView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The back icon; 0 keeps the current one. [backgroundRes] is a drawable behind it (null or 0:
     * none).
     */
    fun setLeftIcon(resId: Int, backgroundRes: Int?) {
        setIcon(backView, resId, backgroundRes, false)
    }

    /** The same as [setLeftIcon]. */
    fun setBackIcon(resId: Int, backgroundRes: Int?) {
        setLeftIcon(resId, backgroundRes)
    }

    // ---- right ----

    /** Shows or hides the right item (icon and text). */
    fun setShowRight(show: Boolean) {
        rightView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setShowRightIcon(show: Boolean) {
        rightIconView.visibility = if (show && rightIconView.drawable != null) View.VISIBLE else View.GONE
        if (show) rightView.visibility = View.VISIBLE
    }

    /**
     * The right icon; 0 removes it. [backgroundRes] is a drawable behind it (null or 0: none).
     */
    fun setRightIcon(resId: Int, backgroundRes: Int?) {
        setIcon(rightIconView, resId, backgroundRes, true)
        if (resId != 0) rightView.visibility = View.VISIBLE
    }

    /** The second right icon; 0 removes it. */
    fun setRightSecondIcon(resId: Int, backgroundRes: Int?) {
        setIcon(rightSecondIconView, resId, backgroundRes, true)
    }

    /** The right text; empty text hides it. */
    fun setRightText(text: CharSequence?) {
        rightText.text = text
        if (TextUtils.isEmpty(text)) {
            rightText.visibility = View.GONE
        } else {
            rightText.visibility = View.VISIBLE
            rightView.visibility = View.VISIBLE
        }
    }

    fun setRightTextColor(color: Int) {
        rightText.setTextColor(color)
    }

    /** A drawable resource behind the right text. */
    fun setRightTextBgColor(resId: Int) {
        rightText.setBackgroundResource(resId)
    }

    /** The view of the right text, for pages that style it further. */
    val rightTextView: TextView?
        @JvmName("rightTextViewOf") get() = rightText

    fun getRightTextView(): TextView? = rightText

    /** A tag put on the right item; the click of the right item hands it over with the view. */
    fun setRightTag(tag: Any?) {
        rightView.tag = tag
    }

    private fun setIcon(view: ImageView, resId: Int, backgroundRes: Int?, removeOnZero: Boolean) {
        if (resId != 0) {
            view.setImageResource(resId)
            view.visibility = View.VISIBLE
        } else if (removeOnZero) {
            view.setImageDrawable(null)
            view.visibility = View.GONE
        }
        if (backgroundRes != null && backgroundRes != 0) {
            view.setBackgroundResource(backgroundRes)
        } else {
            view.background = null
        }
    }
}
