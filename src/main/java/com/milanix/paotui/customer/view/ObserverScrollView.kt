/*
 * Scroll view that forwards each scroll change to a listener. While drawing, it also hides content
 * that would show under a frame view once the banner has scrolled past. Both views are looked up
 * by id in onFinishInflate, and clipping applies only when both are found.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import com.milanix.paotui.customer.R

class ObserverScrollView : ScrollView {

    interface OnScrollChangedListener {
        fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int)
    }

    private var uStyleAddOrderFrameView: View? = null
    private var uStyleAddOrderBannerView: View? = null

    /**
     * Nothing is clipped until scrollY reaches the banner height; after that, drawing starts
     * frameView.height below the visible top. Example: banner 200, frame 120 and scrollY 250 clip
     * from y 370, so the top 120 pixels of the viewport stay empty.
     */
    public override fun draw(canvas: Canvas) {
        canvas.save()

        uStyleAddOrderFrameView?.let { frameView ->
            uStyleAddOrderBannerView?.let { bannerView ->
                val offsetTop = bannerView.height.toFloat()
                val scroll = scrollY.toFloat()
                val clipTop = frameView.height + scroll
                if (scroll >= offsetTop) {
                    val clipBottom = height + clipTop
                    canvas.clipRect(0f, clipTop, width.toFloat(), clipBottom)
                }
            }
        }
        super.draw(canvas)
        // restore pairs with the save above, so the clip does not carry over to whatever the
        // parent draws next.
        canvas.restore()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        uStyleAddOrderFrameView =
            findViewById(R.id.goodsview_frame)
        uStyleAddOrderBannerView = findViewById(R.id.uStyleAddOrderBannerView)
    }

    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        super.onScrollChanged(left, top, oldLeft, oldTop)
        this.onScrollChangedListener!!.onScrollChanged(left, top, oldLeft, oldTop)
    }

    fun setOnScrollChangedListener(listener: OnScrollChangedListener?) {
        onScrollChangedListener = listener
    }

    private var onScrollChangedListener: OnScrollChangedListener? = null
}
