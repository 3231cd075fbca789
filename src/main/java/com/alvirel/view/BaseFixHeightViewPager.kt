/*
 * Provides a plain pager whose height is forced to fixHeight during measurement and which can draw
 * an optional page indicator over its pages. resetAdapter swaps adapters and returns to page 0.
 * showPoint is read from the same isShowPoint attribute that the auto-scrolling pager uses.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dradevio.system.R

open class BaseFixHeightViewPager @JvmOverloads constructor(paramContext: Context, paramAttributeSet: AttributeSet?)
    :ViewPager(paramContext, paramAttributeSet) {
    var onItemClickListener:View.OnClickListener?=null
    var showPoint = false
    /**
     * Height in pixels the pager is measured to; with the default 0 the pager measures zero tall
     * until a value is set.
     */
    var fixHeight = 0

    private val pointIndicator:PageIndicator

    init {
        paramAttributeSet?.run {
            paramContext.obtainStyledAttributes(this ,R.styleable.BaseAutoScrollViewPager).run {
                showPoint = getBoolean(R.styleable.BaseAutoScrollViewPager_isShowPoint,false)
                recycle()
            }
        }
        pointIndicator = PageIndicator(paramContext, this, paramAttributeSet)
    }

    fun resetAdapter(adapter: PagerAdapter?){
        super.getAdapter()?.run {
            setAdapter(null)
        }
        setAdapter(adapter)
        setCurrentItem(0)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        when {
            showPoint && adapter != null -> {
                pointIndicator.drawIndicator(canvas,adapter?.count?:0,currentItem)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        when {
            // Replaces any height spec whose size differs with an EXACTLY spec; if the parent
            // offers 500 and fixHeight is 300, the pager measures exactly 300 tall.
            View.MeasureSpec.getSize(heightMeasureSpec)!=fixHeight-> {
                super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(fixHeight, View.MeasureSpec.EXACTLY))
            }
            else -> super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
