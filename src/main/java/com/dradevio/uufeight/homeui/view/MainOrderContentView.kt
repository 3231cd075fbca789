/*
 * A vertical container that shows at most one MainAddrOrderView, chosen by the order type in an
 * OrderContentBean. updateContent empties the container, picks the load or unload view, binds its
 * addresses, adds it and optionally runs a slide-in layout animation. Each of the two views is
 * created once and then reused. refreshAddrView and bindContent act on views already kept. Child
 * views receive mSelectAddrCallBack when they are created, so the callback must be set before the
 * first updateContent.
 */
package com.dradevio.uufeight.homeui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.LinearLayout
import com.dradevio.uufeight.homeui.bean.OrderContentBean
import com.dradevio.uufreight.base.homeui.R
import com.dradevio.uufreight.bean.model.OrderEnterBean
import com.dradevio.uufreight.util.common.OrderTypeUtils

class MainOrderContentView : LinearLayout {
    var mContext: Context? = null
    private var loadView: MainAddrOrderView? = null
    private var unloadView: MainAddrOrderView? = null


    /**
     * The attached child; it is null after updateContent finds no matching type.
     */
    private var currentView: MainAddrOrderView? = null
    private var layoutAnim: Animation? = null
    var mSelectAddrCallBack: MainAddrOrderView.OnSelectAddrCallBack? = null

    constructor(paramContext: Context) : super(paramContext) {
        initView(paramContext)
    }

    constructor(paramContext: Context, paramAttributeSet: AttributeSet?) : super(paramContext, paramAttributeSet) {
        initView(paramContext)
    }

    /**
     * The callback is passed only here, so later changes to mSelectAddrCallBack are not handed to
     * an existing child.
     */
    private fun createLoadView() {
        loadView = MainAddrOrderView(mContext!!)
        loadView!!.setCallBack(mSelectAddrCallBack)
    }

    private fun createUnloadView() {
        unloadView = MainAddrOrderView(mContext!!)
        unloadView!!.setCallBack(mSelectAddrCallBack)
    }

    private fun initView(paramContext: Context) {
        mContext = paramContext
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        // The editor preview renders the unload view with order type 0 and no animation.
        if (isInEditMode) {
            updateContent(-1, OrderContentBean(null, null, null))
        }
    }

    /**
     * Type 0 loads the left-in animation and type 1 the right-in one; any other value reuses the
     * animation loaded before.
     */
    private fun startLayoutAnim(type: Int) {
        when (type) {
            0 -> layoutAnim = AnimationUtils.loadAnimation(mContext, R.anim.uufreight_order_left_in)
            1 -> layoutAnim = AnimationUtils.loadAnimation(mContext, R.anim.uufreight_order_right_in)
        }
        // An existing layout controller is reused with its animation swapped rather than replaced.
        var controller = layoutAnimation
        if (controller == null) {
            controller = LayoutAnimationController(layoutAnim)
        } else {
            controller.setAnimation(layoutAnim)
        }
        controller.order = LayoutAnimationController.ORDER_NORMAL
        layoutAnimation = controller
        startLayoutAnimation()
    }

    private fun clearChildAnimations() {
        for (i in 0 until childCount) {
            getChildAt(i).clearAnimation()
        }
    }

    fun stopAnimation() {
        clearChildAnimations()
    }

    /**
     * Only views already created are refreshed; before the matching updateContent this does
     * nothing.
     */
    fun refreshAddrView(orderType: Int) {
        if (OrderTypeUtils.isUnloadType(orderType)) {
            if (unloadView != null) {
                unloadView!!.refreshView()
            }
        } else if (OrderTypeUtils.isLoadType(orderType)) {
            if (loadView != null) {
                loadView!!.refreshView()
            }
        }
    }

    /**
     * Types 3 and 12 use the load view; for example, type 12 gets it with a 5dp downward offset.
     */
    private fun isLoadType(type: Int): Boolean {
        return type == 3 || type == 12
    }

    /**
     * Types 0, 18 and 11 use the unload view; any type outside both lists leaves the container
     * empty.
     */
    private fun isUnloadType(type: Int): Boolean {
        return type == 0 || type == 18 || type == 11
    }

    /**
     * Needs a non-null enterBean and binds only the current child.
     */
    fun bindContent(orderContentBean: OrderContentBean) {
        val enterBean = orderContentBean.enterBean
        if (enterBean != null) {
            currentView?.bindAddress(orderContentBean.addressList, orderContentBean.addressType)
        }
    }

    fun updateContent(animType: Int, orderContentBean: OrderContentBean) {
        // Animations are cleared before removal so a detached child does not keep animating.
        clearChildAnimations()
        removeAllViews()
        currentView = null
        var enterBean = orderContentBean.enterBean
        if (isInEditMode) { // 预览
            enterBean = OrderEnterBean()
            enterBean.setTitle("")
            enterBean.setOrderType(0)
        }
        if (enterBean == null) {
            return
        }
        if (isLoadType(enterBean.getOrderType())) {
            if (loadView == null) {
                createLoadView()
            }
            currentView = loadView
            // Load view is shifted down 5dp; the unload branch resets it to 0 so the shift does
            // not persist after switching.
            translationY = resources.getDimension(R.dimen.content_5dp)
        } else if (isUnloadType(enterBean.getOrderType())) {
            if (unloadView == null) {
                createUnloadView()
            }
            currentView = unloadView
            translationY = 0f
        }
        // Addresses are bound before the view is added and animated.
        if (currentView != null) {
            bindContent(orderContentBean)
            val params = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            addView(currentView, params)
            // -1 means no animation, as used by the editor preview.
            if (animType != -1) {
                startLayoutAnim(animType)
            }
        }
    }
}
