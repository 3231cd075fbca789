/*
 * Rotates tip lines at the top of the waiting stage, using the same flipper layout as
 * OrderDetailWaitStateFlipperView. setTips adds the caller's CharSequences unstyled and full
 * width, and stores the given click callback. A null or empty list hides the view. Flipping runs
 * every 5000 ms, stops on pause and destroy, and restarts on resume once the owner registers this
 * observer.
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

/**
 * 详情等待
 *
 */
class OrderDetailWaitTopFlipperView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), LifecycleObserver {

    private val viewFlipper: BaseViewFlipper
    private var flipInterval = 5000
    private var itemClickCallback: ((id: Int) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_wait_hold_for_flipper, this)
        viewFlipper = findViewById(R.id.viewFlipper)
        if (isInEditMode) {
            val list = ArrayList<CharSequence>()
            list.add("加点小费召唤更多跑男")
            setTips(list, null)
        }
    }

    fun setTips(items: List<CharSequence>?, flipperClickCallback: ((id: Int) -> Unit)?) {
        // Every call replaces the stored callback, and passing null clears it.
        this.itemClickCallback = flipperClickCallback
        viewFlipper.stopFlipping()
        viewFlipper.removeAllViews()
        if (items.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            val layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            for (i in items.indices) {
                val textView = LayoutInflater.from(context).inflate(R.layout.order_detail_item_flipper_waithold, null) as TextView
                // Text is set as given, so any spans the caller built are kept.
                textView.text = items[i]
                viewFlipper.addView(textView, layoutParams)
            }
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
        // Restarts flipping on resume, whether or not setTips has supplied any items.
        viewFlipper.startFlipping()
    }
}
