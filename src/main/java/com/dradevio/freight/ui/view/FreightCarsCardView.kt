/*
 * A horizontal pager that shows one icon page for each FreightTransport and fades and shrinks the
 * pages beside the centred one. setTransports copies the list, installs a new CarPagerAdapter that
 * reads from that copy, and then selects a start page. currentPosition is shared by selectPosition
 * and the page-change listener. The listener invokes onCarClick only when a selected page differs
 * from the stored position, so a programmatic selection, which stores the position first, does not
 * trigger the callback for that same index.
 */
package com.dradevio.freight.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dradevio.freight.bean.FreightTransport
import com.dradevio.freight.ui.R
import com.dradevio.lib.imageloader.ImageLoader
import log.Log2

/**
 * 传送物品车辆图标View
 * @property onCarClick ((Int) -> Unit)?
 */
class FreightCarsCardView(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * 车辆图标数组
     */
    private val transports: MutableList<FreightTransport> = ArrayList()

    /**
     * 当前位置
     */
    var currentPosition = 0

    /**
     * 车辆点击监听
     */
    var onCarClick: ((Int) -> Unit)? = null

    /**
     * 初始化
     */
    init {
        setupPager()
        // 在编辑模式下填充图片资源
        if (isInEditMode()) {
            setBackgroundResource(R.drawable.home_freight_car_default)
        }
        // Set after setupPager, so no page counts as chosen until a selection is made.
        currentPosition = -1
    }

    /**
     * 初始化Pager
     */
    private fun setupPager() {
        // Passing true draws the pages in reverse order. The transformer below then sets scale and
        // alpha from each page's offset.
        setPageTransformer(
            true,
            ScaleAlphaPageTransformer()
        )
        pageMargin = 0
        // Keeps three pages on each side attached. With clipChildren off, scaled neighbours can
        // draw outside their own bounds.
        offscreenPageLimit = 3
        clipChildren = false
        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // This equality check filters out selections already recorded by selectPosition.
                if (currentPosition == position) {
                    return
                }
                currentPosition = position
                onCarClick?.invoke(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * 设置传送带数据
     * @param list List<FreightTransport>?
     * @param startPosition Int
     */
    fun setTransports(
        list: List<FreightTransport>?,
        startPosition: Int = 0
    ) {
        transports.clear()
        if (list != null) {
            transports.addAll(list)
        }
        // A new adapter is built on every call. A null list leaves the pager with zero pages.
        adapter = CarPagerAdapter(context)
        selectPosition(startPosition)
    }

    /**
     * 选择指定位置
     * @param position Int
     */
    fun selectPosition(position: Int) {
        // The stored position is assigned even when it is out of range. For example, start 5 with
        // 3 transports stores 5 and shows page 0 without animation. An empty list shows nothing.
        currentPosition = position
        if (position >= 0 && position < transports.size) {
            setCurrentItem(currentPosition, true)
        } else if (transports.size > 0) {
            setCurrentItem(0, false)
        }
    }

    /**
     * 车辆图标Pager Adapter
     * @property context Context
     */
    inner class CarPagerAdapter(val context: Context) : PagerAdapter() {
        /**
         * 获取View
         * @param container ViewGroup
         * @param position Int
         * @return Any
         */
        override fun instantiateItem(
            container: ViewGroup,
            position: Int
        ): Any {
            // The view is inflated without a parent and then added by hand. The view itself is the
            // page key, which isViewFromObject checks by identity and destroyItem removes.
            val itemView: View = LayoutInflater.from(context).inflate(R.layout.item_freight_car_view, null)
            container.addView(itemView)
            val imageView = itemView.findViewById<View>(R.id.imageView) as ImageView
            ImageLoader.with(this@FreightCarsCardView.context).display(imageView, transports.get(position).icon)
            return itemView
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun getCount(): Int {
            return transports.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    /**
     * 车辆图标Pager Transformer
     */
    inner class ScaleAlphaPageTransformer : PageTransformer {
        /**
         * 透明度最大值
         */
        val maxAlpha = 1f

        /**
         * 透明度最小值
         */
        val minAlpha = 0.5f

        /**
         * 缩放最大值
         */
        val maxScale = 1f

        /**
         * 缩放最小值
         */
        val minScale = 0.65f

        /**
         * 透明效果
         */
        private var alphaEnabled = true

        /**
         * 放大效果
         */
        private var scaleEnabled = true

        /**
         * 设置效果
         * @param alphaEnabled Boolean 透明效果
         * @param scaleEnabled Boolean 放大效果
         */
        fun setEffectsEnabled(alphaEnabled: Boolean, scaleEnabled: Boolean) {
            this.alphaEnabled = alphaEnabled
            this.scaleEnabled = scaleEnabled
        }

        /**
         * 设置页面变换
         * @param page View
         * @param position Float
         */
        override fun transformPage(page: View, position: Float) {
            var position = position
            if (position < -1) {
                position = -1f
            } else if (position > 1) {
                position = 1f
            }
            // After clamping, this equals 1 - |position|: 1 for the centred page and 0 at a full
            // page away.
            val tempScale = if (position < 0) 1 + position else 1 - position

            // 缩放计算
            if (scaleEnabled) {
                // Scale runs from 0.65 up to 1. A page at position 0.5 gets 0.65 + 0.5 × 0.35 =
                // 0.825, and positions beyond ±1 stay at 0.65.
                val scaleValue = minScale + tempScale * ((maxScale - minScale) / 1)
                page.scaleX = scaleValue
                page.scaleY = scaleValue
                Log2.debug("pager_scaleValue", "position=$position scaleValue=$scaleValue")
            }

            // 透明计算
            if (alphaEnabled) {
                // Alpha runs from 0.5 up to 1. Position 0.5 gives 0.75, and a fully offset page
                // gives 0.5.
                val alphaValue = minAlpha + tempScale * ((maxAlpha - minAlpha) / 1)
                page.alpha = alphaValue
                Log2.debug("pager_alphaValue", "position=$position alphaValue=$alphaValue")
            }
        }
    }
}
