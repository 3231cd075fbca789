/*
 * Header row with a name text and an icon loaded from a URL. The show_line attribute, or
 * setShowLine, picks the container background: a transparent colour or none. init inflates the
 * row, keeps its child views for the setters and applies the background, except in the layout
 * editor.
 */
package com.dramenia.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dradevio.feedback.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.support.lib.ResourceUtils

class FeedbackMoreView : FrameLayout {

    /**
     * Set in init and used for the colour lookup and image loading.
     */
    private var context: Context? = null
    private var nameView: TextView? = null
    private var iconView: View? = null
    private var containerView: View? = null
    private var showLine = false

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        this.context = context
        // Without attributes showLine stays false.
        if (null != attrs) {
            val array = context.obtainStyledAttributes(
                attrs,
                R.styleable.FeedbackMoreView
            )
            showLine = array.getBoolean(R.styleable.FeedbackMoreView_show_line, false)
            array.recycle()
        }
        // Inflated without a parent and added with match_parent width and wrap_content height, so
        // the sizes given here apply.
        val view = LayoutInflater.from(context).inflate(R.layout.include_feedback_more_title, null)
        nameView = view.findViewById<View>(R.id.feedback_more_name) as TextView
        iconView = view.findViewById(R.id.feedback_more_icon)
        containerView = view.findViewById(R.id.feedback_more_ll)
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // In the layout editor the background update is skipped.
        if (isInEditMode) {
            return
        }
        updateLineBackground()
    }

    private fun updateLineBackground() {
        val container = containerView ?: return
        // true sets the transparent colour; false removes the background entirely.
        if (showLine) {
            container.setBackgroundColor(
                ResourceUtils.getColor(
                    context!!,
                    R.color.transparent
                )
            )
        } else {
            container.background = null
        }
    }

    fun setShowLine(showLine: Boolean) {
        this.showLine = showLine
        // Applies the new value at once, not only at the next inflation.
        updateLineBackground()
    }

    fun setIconVisible(visible: Boolean) {
        iconView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setNameVisible(visible: Boolean) {
        nameView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setNameText(text: String?) {
        nameView?.text = text
    }

    fun setMoreIcon(url: String?) {
        if (null != iconView) {
            // Loads the URL into iconView through ImageLoader; nothing happens if the icon view
            // was not found.
            ImageLoader.with(context!!).display(iconView, url)
        }
    }

    fun reset() {
    }
}
