/*
 * Inflates the ustyle_appbar_panel header and hands its middle view to an AppBarController. Scroll
 * offsets are forwarded to that controller until release drops it.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.activity.fragment.AppBarController
import finals.head.AppBar

/**
 * Header bar. The back view and the right view report to OnHeadViewClickListener as
 * AppBar.TYPE_BACK and AppBar.TYPE_RIGHT; no other view sends clicks.
 */
class UStyleAddOrderAppBar : RelativeLayout, View.OnClickListener {

    /**
     * The controller is created once per view and is null after release, after which
     * setScrollOffset does nothing.
     */
    private var appBarController: AppBarController? = null

    private var backView: View? = null
    private var rightView: View? = null
    /**
     * The middle view gets no click listener and is only passed to the controller.
     */
    private var middleView: View? = null

    private var headClickListener: AppBar.OnHeadViewClickListener? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.ustyle_appbar_panel, this)
        backView = contentView.findViewById(R.id.backView)
        middleView = contentView.findViewById(R.id.middleView)
        rightView = contentView.findViewById(R.id.rightView)

        backView?.setOnClickListener(this)
        rightView?.setOnClickListener(this)

        // The controller is built last so that middleView has already been looked up.
        appBarController = AppBarController(context, middleView)
    }

    fun setScrollOffset(scrollX: Float, scrollY: Float) {
        appBarController?.setScrollOffset(scrollX, scrollY)
    }

    fun release() {
        appBarController?.release()
        // Clearing the field makes a second release call do nothing.
        appBarController = null
    }

    override fun onClick(v: View) {
        if (v === backView) {
            headClickListener?.onClick(AppBar.TYPE_BACK, v)
        } else if (v === rightView) {
            headClickListener?.onClick(AppBar.TYPE_RIGHT, v)
        }
    }

    /**
     * A new listener replaces any earlier one. With null, back and right clicks are ignored.
     */
    fun setOnHeadViewClickListener(headClickListener: AppBar.OnHeadViewClickListener?) {
        this.headClickListener = headClickListener
    }

}
