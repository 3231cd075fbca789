package com.dradevio.main.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.CommonAdBean
import com.dradevio.view.CloseReasonListener
import com.dradevio.home.main.R

/**
 * Asks why a home card is closed. It first shows one "not interested" row; tapping it unfolds the
 * card's close reasons (its close list), and tapping a reason reports it for the card.
 */
class MainCloseReasonDialog(context: Context) : Dialog(context) {
    private val content = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.home_white_card)
        val padding = resources.getDimensionPixelSize(R.dimen.content_16dp)
        setPadding(padding, padding, padding, padding)
    }
    private var listener: CloseReasonListener? = null

    init {
        setContentView(content)
        setCanceledOnTouchOutside(true)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setOnCloseReasonListener(listener: CloseReasonListener?) {
        this.listener = listener
    }

    /** Shows the dialog for [bean]'s card, placed below [anchor] when there is one. */
    fun show(anchor: View?, bean: CommonAdBean?) {
        content.removeAllViews()
        content.addView(row(context.getString(R.string.home_close_not_interested)) {
            listener?.onUnfoldClick(bean?.getItemType())
            showReasons(bean)
        })
        if (anchor != null) {
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            window?.attributes = window?.attributes?.apply {
                gravity = Gravity.TOP
                y = location[1] + anchor.height
            }
        }
        show()
    }

    private fun showReasons(bean: CommonAdBean?) {
        content.removeAllViews()
        for (reason in bean?.getCloseList().orEmpty()) {
            content.addView(row(reason.getReason()) { listener?.onCloseClick(bean, reason) })
        }
    }

    private fun row(text: String?, onClick: () -> Unit): TextView {
        return TextView(context).apply {
            this.text = text
            textSize = 15f
            val padding = resources.getDimensionPixelSize(R.dimen.content_12dp)
            setPadding(0, padding, 0, padding)
            setOnClickListener { onClick() }
        }
    }
}
