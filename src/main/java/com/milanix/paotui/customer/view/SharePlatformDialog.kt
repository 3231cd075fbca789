package com.milanix.paotui.customer.view

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvirel.comdialog.v2.BaseDialog
import com.milanix.paotui.customer.R

/**
 * Asks where to share, from the bottom of the screen: index 0 a WeChat friend, 1 the moments.
 * [type] is what is shared (1 a picture), [title] the panel's title (null: the default).
 */
class SharePlatformDialog(
    activity: Activity?,
    private val type: Int,
    private val title: String?,
    private val platforms: List<Int>?
) : BaseDialog(activity!!) {

    fun interface OnPlatformSelectListener {
        fun onSelect(index: Int)
    }

    private var listener: OnPlatformSelectListener? = null

    fun setOnPlatformSelectListener(listener: OnPlatformSelectListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_share_platform)
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (title != null) findViewById<TextView>(R.id.share_platform_title)?.text = title
        val ids = intArrayOf(R.id.share_platform_friend, R.id.share_platform_moments)
        ids.forEachIndexed { index, id ->
            findViewById<View>(id)?.setOnClickListener {
                dismiss()
                listener?.onSelect(index)
            }
        }
        findViewById<View>(R.id.share_platform_cancel)?.setOnClickListener { dismiss() }
    }

    /** Drops the listener: a late tap selects nothing. */
    fun onDestroy() {
        listener = null
    }
}
