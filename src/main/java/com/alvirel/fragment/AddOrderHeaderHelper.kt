package com.alvirel.fragment

import android.view.View
import com.milanix.paotui.customer.activity.BaseActivity
import com.dradevio.util.SendTypeNames
import finals.head.AppBar

/**
 * The header of the add-order page: the title of the order type, and the header's fade as the
 * form scrolls under it.
 */
class AddOrderHeaderHelper(private val activity: BaseActivity) {

    private var rootView: View? = null

    fun bindRoot(rootView: View?) {
        this.rootView = rootView
    }

    /** How far the form scrolls until the header is fully shown: the header's own height. */
    private fun fadeDistance(appBar: AppBar?): Int {
        val height = appBar?.height ?: 0
        return if (height > 0) height else (DEFAULT_FADE_DP * activity.resources.displayMetrics.density).toInt()
    }

    /**
     * Shows the title of [orderType] and puts the header back to its state at the top of the
     * form. [payType] 1 (the recipient pays) names that in the title.
     */
    fun updateHeader(
        appBar: AppBar?,
        refreshView: View?,
        scrollView: View?,
        contentTopFadeView: View?,
        orderType: Int,
        payType: Int
    ) {
        val name = SendTypeNames.getSendTypeName(orderType)
        appBar?.setTitle(if (payType == 1) "$name(收件人付款)" else name)
        appBar?.setTitleTxtAlpha(1f)
        contentTopFadeView?.alpha = 0f
        onScrollChanged(scrollView?.scrollY ?: 0, appBar, refreshView, contentTopFadeView)
    }

    /** The fade over the content's top follows the scroll, fully shown one header height down. */
    fun onScrollChanged(scrollY: Int, appBar: AppBar?, refreshView: View?, contentTopFadeView: View?) {
        val fraction = (scrollY.toFloat() / fadeDistance(appBar)).coerceIn(0f, 1f)
        contentTopFadeView?.alpha = fraction
    }

    companion object {
        private const val DEFAULT_FADE_DP = 48
    }
}
