/*
 * Shows a card with an optional left icon and a ViewFlipper that cycles one text row per
 * FlipperItem. setItems rebuilds the rows only when isItemsChanged reports a difference; it hides
 * the card for an empty list and starts flipping with the first item's interval. Each incoming
 * animation animates the flipper's width toward the new row's measured width. When that animation
 * ends, the interval is set from the following item's duration. Clicks report the shown index and
 * item to the callback, and lifecycle events pause, cancel or resume flipping.
 */
package com.dradevio.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alvirel.common.view.ClickListener
import com.alvirel.view.BaseViewFlipper
import com.dradevio.bean.FlipperItem
import com.dradevio.ui.R
import com.dradevio.utils.ViewMeasureUtils

class SafeFlipperCardView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    LifecycleObserver {
    //最底层的容器
    private var parentView: View? = null

    //滚动播报条
    private var flipper: BaseViewFlipper? = null

    //左侧icon
    private var leftIconView: View? = null

    //点击item的回调
    private var callback: ((Int, FlipperItem) -> Unit)? = null

    //播报的所有内容
    private var items: List<FlipperItem>? = null

    //切换时 flipper 的宽度动画
    private var animator: ValueAnimator? = null

    //宽度动画的时长
    private var flipInterval: Long = 300

    //如果没有element下发，则使用这个默认值
    private val defaultInterval = 3000


    /**
     * Returns milliseconds for the item at position. Positions outside 1..size-1 fall back to
     * index 0, so with 3 items, position 3 wraps to the first. A duration of 5 gives 5000; 0 or
     * less, or no items, gives defaultInterval (3000).
     */
    private fun getFlipIntervalAt(position: Int): Int {

        if (items == null || items?.size ?: 0 <= 0) {
            return defaultInterval
        }

        var flipInterval =
            items?.let { it[if (position in 1..(it.size - 1)) position else 0].duration }
                ?: 0

        if (flipInterval > 0) {
            //Element中的时间间隔单位是秒，转为毫秒
            return flipInterval * 1000
        }
        return defaultInterval

    }


    /**
     * Runs after the property initializers declared above it, so fields such as flipInterval and
     * defaultInterval already hold their values inside initView. A field with an initializer
     * declared below this block would be reset after initView.
     */
    init {
        initView(context, attrs)
    }


    private fun initView(context: Context, attrs: AttributeSet?) {

        // Stays 1 when attrs are null or backgroundType is unset, which selects
        // vertical_flipper_cardview1; any other value selects vertical_flipper_cardview.
        var isBg2 = 1
        var leftIconId: Drawable? = null

        //如果自定义了view
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.SafeFlipperCardView)
            //左侧icon的样式
            leftIconId = typedArray.getDrawable(R.styleable.SafeFlipperCardView_leftIcon)
            isBg2 = typedArray.getInt(R.styleable.SafeFlipperCardView_backgroundType, 1)

            //归还
            typedArray.recycle()
        }

        // 给flapper设置点击事件
        val clickListener = object : ClickListener() {
            override fun onViewClick(view: View) {
                // setItems adds exactly one row per item in list order, so the displayed child
                // index also indexes items.
                val flipperIndex = flipper?.displayedChild ?: 0
                items?.let { callback?.invoke(flipperIndex, it[flipperIndex]) }
            }
        }


        if(isBg2==1){
            LayoutInflater.from(context)
                .inflate(R.layout.vertical_flipper_cardview1, this)
        }else {
            LayoutInflater.from(context)
                .inflate(R.layout.vertical_flipper_cardview, this)
        }

        parentView = findViewById<View>(R.id.safeParentView)

        leftIconView = findViewById<View>(R.id.viewLeftIcon)
        if (leftIconId != null)
            leftIconView?.setBackground(leftIconId)


        flipper = findViewById(R.id.viewFlipper)
        // Attached to the flipper's in-animation, so it fires on each switch to a new row.
        flipper?.inAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                flipper?.getCurrentView()?.let { animateWidth(it) }
            }

            override fun onAnimationEnd(animation: Animation) {
                var displayedChild = flipper?.getDisplayedChild() ?: 0
                // Uses the item after the one now displayed, wrapping past the last item to index
                // 0 through getFlipIntervalAt.
                flipper?.flipInterval = getFlipIntervalAt(displayedChild + 1)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })


        flipper?.setOnClickListener(clickListener)

        // In the layout editor a single sample row is shown so the preview is not empty.
        if (isInEditMode) {
            val items: MutableList<FlipperItem> = ArrayList()
            items.add(FlipperItem("跑男已完成安全知识学习"))
            setItems(items, null)
        }

    }

    /**
     * Returns unchanged only when both lists are non-null, equal in size, and the source contains
     * every target element by FlipperItem equality. Order is ignored, so [a, b] and [b, a] match,
     * and two nulls count as changed.
     */
    private fun isItemsChanged(
        sourceElements: List<FlipperItem>?,
        targetElements: List<FlipperItem>?
    ): Boolean {
        // 判断关键字段值是否相同
        return (sourceElements == null
                || targetElements == null
                || sourceElements.size != targetElements.size
                || !sourceElements.containsAll(targetElements))
    }

    private fun cancelAnimator() {
        if (animator != null && animator?.isRunning ?: false) {
            animator?.cancel()
        }
        // The field is always cleared, so animateWidth builds a fresh animator and listener on
        // every call.
        animator = null
    }

    private fun animateWidth(targetView: View) {
        cancelAnimator()
        if (animator == null) {
            animator = ValueAnimator.ofInt()

            animator?.addUpdateListener {
                // 获取自定义值
                val customValue = it.animatedValue as Int

                // 更新视图
                val layoutParams = flipper?.getLayoutParams()
                // Writes each animated width into the flipper's layout params; setLayoutParams
                // then requests a new layout for every frame.
                if (layoutParams != null) {
                    layoutParams.width = customValue
                }
                flipper?.setLayoutParams(layoutParams)
            }
            animator?.duration = flipInterval
        }

        ViewMeasureUtils.measureView(targetView)
        // Animates from the flipper's current measured width to the new row's, for example from
        // 200 to 320 px over the 300 ms held in flipInterval.
        animator?.setIntValues(flipper?.measuredWidth ?: 0, targetView.measuredWidth)
        animator?.start()
    }

    /**
     * 设置返回的Elements数据，点击事件在父view中设置
     */
    fun setItems(items: List<FlipperItem>?, callback: ((Int, FlipperItem) -> Unit)?) {
        // Stored before the change check, so a new callback takes effect even when the items are
        // unchanged.
        this.callback = callback
        val isChanged = isItemsChanged(this.items, items)
        // When isItemsChanged reports no difference, the running flipper and its rows are left as
        // they are.
        if (isChanged) {
            this.items = items
            // Flipping stops and old rows are removed before new ones are added, so child indices
            // restart at 0 and line up with the new list.
            flipper?.stopFlipping()
            flipper?.removeAllViews()
            if (items != null && items.isNotEmpty()) {
                parentView?.visibility = VISIBLE
                val params =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                var i = 0
                val size = items.size
                while (i < size) {
                    val view = LayoutInflater.from(context)
                        .inflate(R.layout.safe_item_view, null) as TextView
                    val text = items[i].text
                    view.text = text

                    if (items[i].type == FlipperItem.ItemType.COMPENSATE_TIP) {
                        //全赔提示icon
                        view.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.arrow_right_00a68a,
                            0
                        )
                    }

                    flipper?.addView(view, params)
                    i++
                }
                // Only the first row's interval is set here; later intervals come from the
                // in-animation listener.
                flipper?.flipInterval = getFlipIntervalAt(0)
                flipper?.startFlipping()
            } else {
                parentView?.visibility = GONE
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        flipper?.stopFlipping()
        cancelAnimator()
    }

    /**
     * Like onDestroy, this stops flipping and cancels any width animation in progress.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        flipper?.stopFlipping()
        cancelAnimator()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Only flipping is restarted; the next in-animation creates a new width animator.
        flipper?.startFlipping()
    }


}
