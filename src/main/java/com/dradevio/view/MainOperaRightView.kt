/*
 * Keeps a right-side column of three promo slots (red bag, coupon and hall ad), shows them by the
 * priority red bag > coupon > hall ad, and slides the column between a collapsed state and an open
 * one. The collapsed state shifts the column right by its left padding and sets alpha to 0.7.
 * Coupon and hall ad data first pass the presenter's canShow, then an image load whose success
 * callback asks updateSlots whether the slot may appear. refresh rebinds the red bag from the
 * presenter and applies the priority again. A first tap on any slot only opens the column and
 * schedules a close 5 seconds later, while taps on an open column go to the presenter.
 */
package com.dradevio.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dradevio.lib.imageloader.ImageTarget
import com.alvirel.bean.CommonAdBean
import com.alvirel.view.OperaPresenter
import com.dradevio.bean.ActivityData
import com.dradevio.bean.HomeData
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.lib.imageloader.ImageLoadListener
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.redpackage.RedBagCountView
import com.dradevio.redpackage.RedPackageHelper
import com.dradevio.uuglide.pag.UuPagFixImageView

/**
 * 主页优惠券 红包容器
 */
class MainOperaRightView : FrameLayout, LifecycleObserver {

    /**
     * Top-priority slot: while it is visible, updateSlots keeps the coupon and the hall icon
     * hidden.
     */
    private var redBagView: RedBagCountView? = null  //红包入口

    private var hallActivityIcon: UuPagFixImageView? = null
    private var couponView: UuPagFixImageView? = null // 优惠券

    private var presenter: OperaPresenter? = null // 主逻辑处理类

    /**
     * Set to true by open and to false by close; handleClick reads it so that a tap on a collapsed
     * column only opens it.
     */
    private var isOpened = false // 是否已打开

    private val mContext: Context

    // 构造函数
    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
        this.mContext = mContext
        // initViews runs after mContext is assigned, because it inflates the layout with it.
        initViews()
    }
    // 优惠券移除屏幕偏移距离
    private val offsetDelegate by lazy {
        // Collapsed shift in pixels: it is the starting left padding and the far end of both
        // animations.
        resources.getDimensionPixelSize(com.dradevio.ui.R.dimen.content_35dp)
    }

    // 结束
    private val hideTask = Runnable {
       // Posted by open with a 5000 ms delay, so the column closes by itself 5 seconds after it
       // opens.
       autoCloseTask()
    }
    // 打开缩小动画

    private val openAnimDelegate by lazy {
        // Moves the left padding from the collapsed shift down to 0 in 250 ms, and
        // applyAnimatedValue turns each step into padding and alpha.
        ValueAnimator.ofInt(offsetDelegate, 0).apply {
            duration = 250
            addUpdateListener { animator ->
                applyAnimatedValue(animator)
            }
        }
    }
    // 关闭动画
    private val closeAnimDelegate by lazy {
        // Reverse of openAnimDelegate: the padding grows from 0 to the collapsed shift in 250 ms,
        // and alpha falls back to 0.7.
        ValueAnimator.ofInt( 0, offsetDelegate).apply {
            duration = 250
            addUpdateListener { animator ->
                applyAnimatedValue(animator)
            }
        }
    }

    private fun applyAnimatedValue(animator: ValueAnimator) {
        val translation = animator.animatedValue as Int
        setPadding(translation, 0, 0, 0)
        // Alpha is linear in the shift: 1 when open and 0.7 when fully collapsed. With a shift of
        // 100 px, a value of 50 gives 1 - 0.5 * 0.3 = 0.85.
        alpha = 1f - translation.toFloat() / offsetDelegate * 0.3f
    }

    private fun dismissPresenter() {
        presenter?.dismiss()
    }

    /**
     * Applies the priority red bag > coupon > hall ad for the slot that reqCode names (0 red bag,
     * 1 coupon, 2 hall ad) and returns whether that slot may be made visible. Both visibilities
     * are read before any slot is hidden. Any other code changes nothing and returns false.
     */
    private fun updateSlots(reqCode: Int) :Boolean {
        val redBagShow = redBagView?.visibility == View.VISIBLE // 红包是否是显示
        val couponShow = couponView?.visibility == View.VISIBLE  // 优惠券是否显示
        var result = false
        when (reqCode) {
            // A visible red bag hides both lower slots; the result is always true, and refresh
            // ignores it.
            0 -> {//红包回调，红包显示状态会改变现模板状态,刷新状态等级:红包>优惠券>通用广告
                if (redBagShow) {
                    couponView?.visibility = View.GONE
                    hallActivityIcon?.visibility = View.GONE
                }
                result = true
            }
            1 -> {
                if (!redBagShow) result = true //优惠券显示
                // The hall icon is hidden whenever a coupon image loads, even when the red bag
                // keeps the coupon itself hidden.
                hallActivityIcon?.visibility = View.GONE //广告隐藏
            }
            2 -> {
                if (!redBagShow && !couponShow) result = true //广告显示
                // Hidden here as well; the caller shows it again only when the result is true,
                // that is, when neither the red bag nor the coupon is showing.
                hallActivityIcon?.visibility = View.GONE
            }

        }
        return result
    }

    /**
     * Returns true when the column is already open; otherwise it starts opening the column and
     * returns false, so the tap is consumed.
     */
    private fun ensureOpened(): Boolean {
        var result = true
        if (!isOpened) {
            result = false
            open()
        }
        return result
    }

    // 初始化 View 和事件

    private fun initViews() {
        val view = LayoutInflater.from(mContext).inflate(com.dradevio.uufreight.R.layout.view_item_main_opera_right, this)
        val mListener = OnClickListener { handleClick(it) }
        redBagView = view.findViewById(com.dradevio.home.main.R.id.get_red_bag)
        redBagView?.setOnClickListener(mListener)

        hallActivityIcon = view.findViewById(com.dradevio.uufreight.R.id.hall_activity_icon)
        hallActivityIcon?.setOnClickListener(mListener)

        couponView = view.findViewById(com.dradevio.uufreight.R.id.couponView)
        couponView?.setOnClickListener(mListener)

        // In the layout editor no presenter is created and the column is not shifted, so canShow
        // falls back to false and both ad slots stay hidden.
        if (isInEditMode) return

        presenter = OperaPresenter(context).apply {
            setListener(object : RedPackageHelper.RedPackageListener {
                override fun onChanged() {
                    // Each change in the red bag data rebinds the red bag and applies the slot
                    // priority again.
                    refresh()
                }
            })
        }
        // Starts collapsed, shifted by the full offset, with the alpha that applyAnimatedValue
        // gives at that end.
        setPadding(offsetDelegate, 0, 0, 0)
        alpha = 0.7f
    }

    // 点击事件
    private fun handleClick(view: View) {
        if (!ensureOpened()) return

        when (view) {
            redBagView -> dismissPresenter()
            // The ad slots pass the CommonAdBean that loadCoupon or loadHallIcon stored in their
            // tag; a missing tag, or a tag of another type, makes the tap do nothing.
            hallActivityIcon -> (hallActivityIcon?.tag as? CommonAdBean)?.let {
                presenter?.onAdClick(it)
            }
            couponView -> (couponView?.tag as? CommonAdBean)?.let {
                presenter?.onAdClick(it)
            }
        }
    }

    private fun autoCloseTask() {
        close()
    }

    private fun close() {
        isOpened = false
        // The opposite animation is cancelled first, so the two animations never drive the padding
        // at the same time.
        openAnimDelegate.cancel()
        closeAnimDelegate.start()
    }

    private fun open() {
        isOpened = true
        closeAnimDelegate.cancel()
        openAnimDelegate.start()
        // A new close is scheduled on each open, and open only runs from the collapsed state
        // through ensureOpened.
        postDelayed(hideTask, 5000)
    }

    /**
     * 设置优惠券
     */
    fun setCouponData(activityData: ActivityData?) {
        val data = activityData?.coupon
        // Without a presenter (layout editor), canShow is never asked and the coupon is hidden.
        val showCoupon = presenter?.canShow(data) ?: false
        loadCoupon(data, showCoupon)
    }

    /**
     * 设置通用广告数据
     */
    fun setHallActivityData(activityData: ActivityData?) {
        val data = activityData?.hallActivity
        val showCoupon = presenter?.canShow(data) ?: false
        loadHallIcon(data, showCoupon)
    }

    /**
     * 显示优惠券
     */
    private fun loadCoupon(ad: CommonAdBean?, isShow: Boolean) {
        if (isShow) {
            val imageUrl = ad?.getImageUrl(context)
            // The bean is stored in the tag before the image arrives, so handleClick can read it.
            couponView?.tag = ad
            val imageTarget = ImageTarget(couponView).apply {
                setCenterCrop(true)
                setPlaceholder(-1)
            }
            ImageLoader.with(context).load(imageTarget, imageUrl, null, object : ImageLoadListener<ImageTarget> {
                override fun onResourceReady(imageTarget: ImageTarget?, drawable: Drawable?): Boolean {
                    // Visibility is decided only once the image is ready, against the slots
                    // showing at that moment; a failed load hides the slot.
                    if (updateSlots(1)){
                        couponView?.visibility = View.VISIBLE
                    }
                    return false
                }

                override fun onLoadFailed(imageTarget: ImageTarget?, e: Exception?): Boolean {
                    couponView?.visibility = View.GONE
                    return false
                }
            })

        } else {
            couponView?.visibility = View.GONE
        }
    }
    /**
     * 显示 公用广告 图标
     */
    private fun loadHallIcon(ad: CommonAdBean?, isShow: Boolean) {
        if (isShow) {
            val imageUrl = ad?.getImageUrl(context)
            hallActivityIcon?.tag = ad
            val imageTarget = ImageTarget(hallActivityIcon).apply {
                setCenterCrop(true)
                setPlaceholder(-1)
            }
            ImageLoader.with(context).load(imageTarget, imageUrl, null, object : ImageLoadListener<ImageTarget> {
                override fun onResourceReady(imageTarget: ImageTarget?, drawable: Drawable?): Boolean {
                    // Shown only if neither the red bag nor the coupon is visible at the moment
                    // the image is ready.
                    if (updateSlots(2)){
                        hallActivityIcon?.visibility = View.VISIBLE
                    }
                    return false
                }

                override fun onLoadFailed(imageTarget: ImageTarget?, e: Exception?): Boolean {
                    hallActivityIcon?.visibility = View.GONE
                    return false
                }
            })

        } else {
            hallActivityIcon?.visibility = View.GONE
        }
    }

    /**
     * 刷新红包数据，并触发图标可见性更新。
     */
    fun refresh() {
        if (redBagView != null) {
            // The red bag is rebound only when the presenter returns info; a null result keeps the
            // current binding.
            val bean = presenter?.getRedBagInfo()
            if (bean != null) {
                redBagView?.bindRedBag(bean)
            }
        }
        // Runs even when no new red bag info arrived, so the lower slots still give way to a
        // visible red bag.
        updateSlots(0)
    }


    /**
     * The home data arrived: the red bag, the top slot, is bound again first, since it decides
     * whether the coupon and hall icon may show.
     */
    fun updateTopView(data: HomeData?) {
        refresh()
    }

    /** The home data arrived: a city without service shows no slot, any other refreshes them. */
    fun updateRightView(data: HomeData?) {
        if (data == null || !data.isCityOpened) {
            clear()
        } else {
            refresh()
        }
    }

    /**
     * A share (of a red bag package [packageType] for order [orderId]) went through: its message
     * is shown and the red bag is read again, as the share may have changed it.
     */
    fun onShareSuccess(packageType: String?, orderId: String?, message: String?) {
        if (!message.isNullOrEmpty()) {
            ToastUtils.showToast(context, message)
        }
        refresh()
    }

    /** Hides every slot (red bag, coupon, hall ad) until new data shows them again. */
    fun clear() {
        redBagView?.visibility = View.GONE
        couponView?.visibility = View.GONE
        hallActivityIcon?.visibility = View.GONE
    }

    fun track(first: String?, second: String?, third: String?) {
        // Passed to the presenter unchanged; without a presenter (layout editor) nothing happens.
        presenter?.track(first, second, third)
    }

    /**
     * These callbacks run only while the view is registered as an observer of a lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Stops the red bag countdown before the presenter is released.
        redBagView?.stopCountdown()
        presenter?.release()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        refresh()
    }
}
