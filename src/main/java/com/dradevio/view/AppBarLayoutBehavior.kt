/*
 * Changes how the app bar's CoordinatorLayout behaviour handles a touch-down and reports how far
 * the header has collapsed. Every ACTION_DOWN first stops any running fling, whose runnable and
 * scroller are read by reflection. The behaviour then declines to intercept when the touch lies in
 * the header band but not on a visible child of the middle operate view. Both the hit test and
 * getCollapseFraction rely on the first child's paddingTop and the current topAndBottomOffset.
 */
package com.dradevio.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.dradevio.homeui.MiddleOperateView
import com.dradevio.homeui.R
import java.lang.reflect.Field

/**
 *  AppBarLayout 的 Behavior：按下时中断滚动，并放行表头中间操作区可见控件的点击
 */
class AppBarLayoutBehavior(context: Context, attrs: AttributeSet?) :
    AppBarLayout.Behavior(
        context, attrs
    ) {

    /**
     * Created once and reused for every hit test.
     */
    private var touchRect: Rect? = null

    /**
     * 获取 AppBarLayout 的第一个控件的paddingTop
     * 作为表头的初始顶部位置
     */
    private fun getHeaderPaddingTop(appBarLayout: AppBarLayout): Int {
        // 获取 appBarLayout 的内容容器
        val view = appBarLayout.getChildAt(0)
        return view.paddingTop
    }

    /**
     * 判断是否要拦截点击事件
     * 点击位置在表头区域内且不在可见的子view上时返回 true
     * @return
     */
    private fun isOutsideOperateArea(y: Int, rawX: Int, rawY: Int, appBarLayout: AppBarLayout): Boolean {
        val operateView = appBarLayout.findViewById<MiddleOperateView?>(R.id.middleOperateView)
        return if (operateView == null) {
            // Without the operate view, the band is the padding area above the first child's
            // content, shrunk by how far the bar has scrolled.
            y < getHeaderPaddingTop(appBarLayout) - Math.abs(topAndBottomOffset)
        }else{
            // Example: paddingTop 200, operate view height 80 and offset -50 give a limit of 230,
            // so a touch at y 100 is tested against the visible children and one at y 240 is not.
            if(y < getHeaderPaddingTop(appBarLayout) +
                operateView.height - Math.abs(topAndBottomOffset) ){
                !isPointInVisibleChild(operateView, rawX, rawY)
            }else{
                false
            }
        }
    }

    /**
     *  判断事件点击位置是否在可见的子view 内部
     *  true 则不拦截事件
     *  false 则进行拦截事件
     */
    private fun isPointInVisibleChild(parentView: View, curRawX: Int, curRawY: Int): Boolean{
        if (touchRect == null) {
            touchRect = Rect()
        }
        val location = IntArray(2)
        if(parentView is MiddleOperateView){
            val count = parentView.childCount
            for(pos in 0 until count){
                val childTemp = parentView.getChildAt(pos)
                if(childTemp.visibility == View.VISIBLE){
                    childTemp.getLocationOnScreen(location)
                    // Screen coordinates are compared with the event's raw coordinates, which are
                    // also screen-relative; only direct children are tested.
                    touchRect!![location[0], location[1], location[0] + childTemp.width] =
                        location[1] + childTemp.height
                    if(touchRect!!.contains(curRawX,curRawY))
                        return true
                }
            }
        }
        return false
    }

    /**
     * 滚动中断
     */
    private fun stopFling(appBarLayout: AppBarLayout) {
        try {
            // Both fields are looked up three superclasses above this class; a lookup failure
            // throws and is caught below, and the fling is then left running.
            var field: Field? = getFlingRunnableField()
            field?.setAccessible(true)
            val flingRunnable: Runnable? = field?.get(this) as? Runnable
            if (flingRunnable != null) {
                appBarLayout.removeCallbacks(flingRunnable)
                field?.set(this, null)
            }

            field = getScrollerField()
            field?.setAccessible(true)
            val scroller = field?.get(this) as? OverScroller
            if (scroller != null && !scroller.isFinished()) {
                scroller.abortAnimation() // 中断动画
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getFlingRunnableField(): Field? {
        return AppBarLayoutBehavior::class.java
            .superclass?.superclass?.superclass?.getDeclaredField("flingRunnable")
    }

    private fun getScrollerField(): Field? {
        return AppBarLayoutBehavior::class.java
            .superclass?.superclass?.superclass?.getDeclaredField("scroller")
    }

    /**
     * TopAndBottomOffset 的绝对值
     */
    private fun getAbsTopAndBottomOffset(): Int {
        return Math.abs(topAndBottomOffset)
    }


    /**
     * 页面折叠的百分比0～1（收缩完毕是1）
     */
    public fun getCollapseFraction(appBarLayout: AppBarLayout): Float {
        // Example with a 100 px range: paddingTop 300 and offset 250 give (250 - 200) / 100 = 0.5,
        // offset 150 gives a negative value and so 0, and offset 350 gives 1.5, clamped to 1.
        val mScrollRange = appBarLayout.context.resources
            .getDimensionPixelSize(com.dradevio.ui.R.dimen.content_100dp)
        val headPaddingTop = getHeaderPaddingTop(appBarLayout)
        var halfTop = mScrollRange
        var curOffset = Math.abs(topAndBottomOffset)
        var halfVal: Float = (curOffset - (headPaddingTop - halfTop)).toFloat()
        // A header without top padding always reports 0.
        var fraction = if ((headPaddingTop > 0) && (halfVal > 0)){
                        halfVal / halfTop
                     }else{
                            0f
                     }
        if (fraction > 1) {
            fraction = 1f
        } else if (fraction < 0) {
            fraction = 0f
        }
        return fraction
    }

    /**
     * 拦截 AppBarLayout 上层event事件，判断是否拦截
     */
    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: AppBarLayout,
        ev: MotionEvent
    ): Boolean {
        if(ev.actionMasked == MotionEvent.ACTION_DOWN){
            // 中断滚动
            stopFling(child)
            // 获取点击的 y 以及 rawX、rawY
            val curY = ev.y.toInt()
            val curRawX = ev.rawX.toInt()
            val curRawY = ev.rawY.toInt()
            // Returning false skips the base behaviour's intercept check for this down event.
            if(isOutsideOperateArea(curY,curRawX,curRawY,child) ){
                return false
            }


        }
        return super.onInterceptTouchEvent(parent, child, ev)
    }

}
