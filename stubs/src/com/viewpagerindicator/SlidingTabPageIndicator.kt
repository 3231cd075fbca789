// Stand-in for SlidingTabPageIndicator of the ViewPagerIndicator library family
// (com.viewpagerindicator); the served 2.4.1 apklib has no class of this name and cannot be built
// here. Written from the app's calls only: one tab per page of the pager (its page title), the
// current tab coloured and underlined; a tap selects the page and is reported to the tab click
// listener; setTabTip(index, tip) shows a count beside a tab's title.
package com.viewpagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

class SlidingTabPageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs), ViewPager.OnPageChangeListener {

    /** Hears a tap on tab [index]. */
    fun interface OnTabClickListener {
        fun onTabClick(index: Int)
    }

    private val density = context.resources.displayMetrics.density
    private val tabLayout = LinearLayout(context)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var viewPager: ViewPager? = null
    private var currentTab = 0
    private var tabClickListener: OnTabClickListener? = null
    private var needScrollToCenter = true

    var normalColor = Color.parseColor("#FF666666")
    var selectedColor = Color.parseColor("#FFFF8B03")

    init {
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        tabLayout.orientation = LinearLayout.HORIZONTAL
        addView(tabLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        linePaint.color = selectedColor
        setWillNotDraw(false)
    }

    fun setViewPager(pager: ViewPager?) {
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager?.addOnPageChangeListener(this)
        notifyDataSetChanged()
    }

    fun setOnTabClickListener(listener: OnTabClickListener?) {
        tabClickListener = listener
    }

    /** Whether the selected tab is scrolled to the middle of the strip. */
    fun setNeedScrollToCenter(need: Boolean) {
        needScrollToCenter = need
    }

    /** Rebuilds the tabs from the pager's page titles. */
    fun notifyDataSetChanged() {
        tabLayout.removeAllViews()
        val adapter = viewPager?.adapter ?: return
        for (i in 0 until adapter.count) {
            // The title, then its count badge (hidden until a count is given).
            val tab = LinearLayout(context).apply {
                gravity = Gravity.CENTER
                setPadding((12 * density).toInt(), 0, (12 * density).toInt(), 0)
                setOnClickListener { onTabTapped(i) }
            }
            tab.addView(TextView(context).apply {
                text = adapter.getPageTitle(i) ?: ""
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            })
            tab.addView(TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                setTextColor(Color.WHITE)
                background = GradientDrawable().apply { setColor(selectedColor); cornerRadius = 8 * density }
                setPadding((5 * density).toInt(), 0, (5 * density).toInt(), 0)
                visibility = View.GONE
            })
            tabLayout.addView(tab, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        currentTab = viewPager?.currentItem ?: 0
        updateTabs()
    }

    /** Shows [tip] (a count) beside tab [index]'s title, as the app shows counts: none while empty or "0". */
    fun setTabTip(index: Int, tip: String?) {
        val badge = (tabLayout.getChildAt(index) as? LinearLayout)?.getChildAt(1) as? TextView ?: return
        badge.text = tip
        badge.visibility = if (tip.isNullOrEmpty() || tip == "0") View.GONE else View.VISIBLE
    }

    private fun onTabTapped(index: Int) {
        viewPager?.currentItem = index
        tabClickListener?.onTabClick(index)
    }

    private fun updateTabs() {
        for (i in 0 until tabLayout.childCount) {
            ((tabLayout.getChildAt(i) as? LinearLayout)?.getChildAt(0) as? TextView)?.setTextColor(if (i == currentTab) selectedColor else normalColor)
        }
        val tab = tabLayout.getChildAt(currentTab)
        if (needScrollToCenter && tab != null) {
            smoothScrollTo(tab.left - (width - tab.width) / 2, 0)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = tabLayout.getChildAt(currentTab) ?: return
        val lineWidth = 20 * density
        val lineHeight = 3 * density
        val center = tab.left + tab.width / 2f
        canvas.drawRect(center - lineWidth / 2, height - lineHeight, center + lineWidth / 2, height.toFloat(), linePaint)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        currentTab = position
        updateTabs()
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
