/*
 * Shows a rotating list of tips. setTipList turns each AroundTip into an inflated row with a
 * styled title, content and time, adds the rows to the flipper and starts it. When the list is
 * null or empty it hides the whole view instead and tells the display listener. Rebuilding is
 * skipped when isTipListChanged finds the same tips, and the lifecycle callbacks stop flipping on
 * pause and destroy and restart it on resume.
 */
package com.dradevio.view

import android.content.Context
import android.graphics.Typeface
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
import com.alvirel.bean.AroundTip
import com.alvirel.view.BaseViewFlipper
import com.dradevio.home.main.R
import com.dradevio.util.TextStyler

class MainSoundFlipperView(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), LifecycleObserver {

    private var flipper: BaseViewFlipper? = null
    /**
     * Last list accepted by setTipList, kept by reference so the next call can be compared against
     * it.
     */
    private var tipList: MutableList<AroundTip>? = null
    /**
     * Milliseconds between flips, reapplied after each in-animation ends and again on every
     * rebuild.
     */
    private val flipInterval = 3000
    private var viewDisplayListener: OnViewDisplayListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_home_around_info, this)
        flipper = findViewById(R.id.around_flipper)
        // Attached only if the inflated flipper has an in-animation; with a null animation no
        // listener is set.
        flipper?.inAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                flipper?.setFlipInterval(flipInterval)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // Layout editor preview only: one sample tip gives the flipper a row to render.
        if (isInEditMode) {
            val list = mutableListOf<AroundTip>()
            list.add(
                AroundTip(
                    "0",
                    "14:30",
                    "ABC100001使用#万能帮帮#照顾宠物",
                    "跑男奔跑37分钟完成订单",
                    ""
                )
            )
            this.setTipList(list);
        }

    }

    /**
     * Returns changed if either side is null, the sizes differ, or the old list lacks any new
     * item, using AroundTip equality. Example: old [a, b] and new [b, a] count as unchanged, so a
     * reorder does not rebuild. Old [a, a, b] and new [a, b, b] also count as unchanged. Two null
     * lists count as changed, so repeated null calls hide the view again each time.
     */
    private fun isTipListChanged(oldList: MutableList<AroundTip>?, newList: MutableList<AroundTip>?): Boolean {
        if (oldList == null || newList == null || oldList.size != newList.size || !oldList.containsAll(newList)) {
            return true
        }
        return false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        flipper?.stopFlipping()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        flipper?.stopFlipping()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        flipper?.startFlipping()
    }

    fun setOnViewDisplayListener(listener: OnViewDisplayListener?) {
        viewDisplayListener = listener
    }

    fun setTipList(c: MutableList<AroundTip>?) {
        if (isTipListChanged(tipList, c)) {
            tipList = c
            // Stop and clear first so no timer keeps flipping the old rows while they are
            // replaced.
            flipper?.stopFlipping()
            flipper?.removeAllViews()
            if (c.isNullOrEmpty()) {
                visibility = GONE
                viewDisplayListener?.onViewDisplay(this, GONE)
            } else {
                visibility = VISIBLE
                viewDisplayListener?.onViewDisplay(this, VISIBLE)
                var aroundView: View?;
                var aroundTitle: TextView?
                var aroundContent: TextView?
                var aroundTime: TextView?
                val params = ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                val size = c.size
                for (i in 0 until size) {
                    // Inflated without a parent, so the params passed to addView decide each row's
                    // width and height.
                    aroundView = LayoutInflater.from(context)
                        .inflate(R.layout.view_home_arround_item, null)
                    aroundTitle = aroundView.findViewById(R.id.arround_title)
                    aroundContent = aroundView.findViewById(R.id.arround_content)
                    aroundTime = aroundView.findViewById(R.id.arround_time)
                    val item: AroundTip = c[i]
                    // Title uses the 13dp size, the 333333 colour resource and bold; content uses
                    // 12dp, the 999999 colour resource and normal weight.
                    aroundTitle.text = TextStyler.styleBraceText(
                        context, item.title, R.dimen.content_13dp,
                        R.color.text_Color_333333, Typeface.BOLD
                    )
                    aroundContent.text = TextStyler.styleBraceText(
                        context, item.content, R.dimen.content_12dp,
                        R.color.text_Color_999999, Typeface.NORMAL
                    )
                    aroundTime.text = item.time
                    flipper?.addView(aroundView, params)
                }
                flipper?.setFlipInterval(flipInterval)
                flipper?.startFlipping()
            }
        }
    }
}
