/*
 * Rotates tip lines for the waiting stage. setTipList replaces every child with one TextView per
 * string, styled by TextStyler at 14sp with a colour resource. It then flips them every 5000 ms. A
 * null or empty list hides the view. As a LifecycleObserver, it stops flipping on pause and
 * destroy and restarts on resume, once its owner registers it with a lifecycle.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alvirel.view.BaseViewFlipper
import com.dradevio.orderdetail.R
import com.dradevio.util.TextStyler

/**
 * 详情等待阶段说明文案轮播
 *
 */
class OrderDetailWaitStateFlipperView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), LifecycleObserver {

    private val viewFlipper: BaseViewFlipper
    /**
     * Nothing in this class changes this value, so every call flips at 5000 ms.
     */
    private var flipInterval = 5000

    init {
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_wait_hold_for_flipper, this)
        viewFlipper = findViewById(R.id.viewFlipper)
        if (isInEditMode) {
            val list = ArrayList<String>()
            list.add("努力为您呼叫跑男中，请稍作等待")
            setTipList(list)
        }
    }

    fun setTipList(items: List<String>?) {
        // Stopping and clearing first means repeated calls replace the tips instead of appending
        // to them.
        viewFlipper.stopFlipping()
        viewFlipper.removeAllViews()
        if (items.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            val layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            for (i in items.indices) {
                // Inflated without a parent, so the wrap-content layout params supplied to addView
                // decide the size.
                val textView = LayoutInflater.from(context).inflate(R.layout.order_detail_item_flipper_waitstate, null) as TextView
                textView.text = TextStyler.styleText(
                    context,
                    items[i],
                    R.dimen.content_14sp,
                    R.color.text_Color_FF8B03,
                    1
                )
                viewFlipper.addView(textView, layoutParams)
            }

            // Unlike OrderDetailViewFlipper, flipping starts whatever the item count.
            viewFlipper.flipInterval = flipInterval
            // 开始进行轮询播放
            viewFlipper.startFlipping()
        }
    }

    /**
     * 界面销毁时候调用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        viewFlipper.stopFlipping()
    }

    /**
     * 界面移动到后台或者失去焦点
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        viewFlipper.stopFlipping()
    }

    /**
     * 界面回到前台或者重新获取焦点时
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Restarts flipping on resume, whether or not setTipList has supplied any items.
        viewFlipper.startFlipping()
    }
}
