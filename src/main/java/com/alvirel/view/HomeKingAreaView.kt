/*
 * Builds a swipeable page set from a CommonAdBean's child list and resizes the pager to fit each
 * page. bindData sets up the title, splits the children into KingAreaPage entries with buildPages,
 * and stores them in mPageList. It then hands them to a fresh HomeKingAreaPageAdapter. The
 * page-change listener set up in init reads that same mPageList while the user swipes. It blends
 * the heights of the current and next pages so the pager height changes smoothly. bindData must
 * fill mPageList before the adapter is reset, because the scroll positions index into it.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alvirel.bean.CommonAdBean
import com.alvirel.common.DensityUtil
import com.dradevio.bean.KingAreaPage
import com.dradevio.home.main.R
import com.dradevio.view.OnMainListItemClickListener

class HomeKingAreaView @JvmOverloads constructor(
    val mContext: Context, attrs: AttributeSet? = null
) : LinearLayout(mContext, attrs) {

    /**
     * Pager whose height is set through fixHeight. It is updated once on bind and again on every
     * scroll callback.
     */
    private val titleView: BaseFixHeightViewPager
    /**
     * Shows the activity name above the pager and is hidden when the name is null or empty.
     */
    private val titleView2: TextView
    var onMainListItemClickListener: OnMainListItemClickListener? = null
    /**
     * Written only by bindData and read by the scroll listener, so pager positions map one-to-one
     * onto its entries.
     */
    val mPageList = mutableListOf<KingAreaPage>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_home_king_area, this)
        titleView = findViewById(R.id.flipper_home_king_area)
        titleView2 = findViewById(R.id.tv_home_king_area)
        // The layout editor preview has no data, so the scroll listener is attached only at
        // runtime.
        if (!isInEditMode) {
            initPageListener()
        }
    }

    private fun initPageListener() {
        titleView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // An index outside mPageList throws here and is caught. The stack trace is printed
                // and the height is left as it was.
                try {
                    val currentPage = mPageList[position]
                    val cHeight = computeHeight(currentPage.type, currentPage.isLarge)
                    // An offset of 0 means the pager has settled on a page, so that page's own
                    // height is used.
                    if (positionOffset == 0f) {
                        titleView.fixHeight = cHeight
                        titleView.requestLayout()
                    } else {
                        // While dragging, the height is blended toward the next page. On the last
                        // page there is no next entry, so the height stays unchanged.
                        if (mPageList.size > position + 1) {
                            val nextPage = mPageList[position + 1]
                            val nHeight = computeHeight(nextPage.type, nextPage.isLarge)
                            // Linear interpolation in pixels. For example, cHeight 200, nHeight
                            // 400 and offset 0.25 give 200 + 200 × 0.25 = 250.
                            val scrollHeight = cHeight + (nHeight - cHeight) * positionOffset
                            titleView.fixHeight = scrollHeight.toInt()
                            titleView.requestLayout()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Splits the children into pages by bean.type and count. Type 1 uses pageType 0 for the first
     * page; every other page uses pageType 1. subList pages are views backed by bean.childList.
     */
    private fun buildPages(bean: CommonAdBean): List<KingAreaPage> {
        val pages = mutableListOf<KingAreaPage>()
        val children = bean.childList
        val size = children.size
        when (bean.type) {
            1 -> {
                // Type 1 examples: 4 or 10 children give one page. 7 children give pages of 5 and
                // 2.
                if (size <= 5 || size == 10) {
                    pages.add(KingAreaPage(0, pageType = 0, childList = children))
                } else {
                    if (size < 10) {
                        // 显示第一页数据
                        pages.add(
                            KingAreaPage(
                                0,
                                pageType = 0,
                                childList = children.subList(0, 5)
                            )
                        )
                        // 显示第二页
                        var splitPage =
                            KingAreaPage(1, pageType = 1, childList = children.subList(5, children.size))
                        pages.add(splitPage)
                    } else if (size > 10) {
                        // More than 10 children are cut into tens. For example, 23 gives pages of
                        // 10, 10 and 3, with indexes 0, 1 and 2.
                        val offset = 10
                        val splitLists = children.chunked(offset)
                        splitLists.forEachIndexed { index, list ->
                            if (index == 0) {
                                pages.add(KingAreaPage(pageIndex = 0, pageType = 0,childList = list))
                            } else {
                                pages.add(KingAreaPage(pageIndex = index, pageType = 1,childList = list))
                            }
                        }
                    }
                }
            }

            else -> {
                // Other types keep 5, 10 or 15 children on one page. 7 children split into 5 + 2,
                // and 12 split into 10 + 2.
                if (size <= 5 || size == 10 || size == 15) {
                    pages.add(KingAreaPage(0, pageType = 1, childList = children))
                } else {
                    if (size < 10) {
                        // 显示第一页数据
                        pages.add(
                            KingAreaPage(
                                0,
                                pageType = 1,
                                childList = children.subList(0, 5)
                            )
                        )
                        // 显示第二页
                        pages.add(
                            KingAreaPage(
                                1,
                                pageType = 1,
                                childList = children.subList(5, children.size)
                            )
                        )
                    } else if (size < 15) {
                        // 显示第一页数据
                        pages.add(
                            KingAreaPage(
                                0,
                                pageType = 1,
                                childList = children.subList(0, 10)
                            )
                        )
                        // 显示第二页
                        var splitPage =
                            KingAreaPage(1, pageType = 1, childList = children.subList(10, children.size))
                        pages.add(splitPage)
                    } else if (size > 15) {
                        // 显示第一页数据
                        pages.add(
                            KingAreaPage(
                                0,
                                pageType = 1,
                                childList = children.subList(0, 15)
                            )
                        )
                        // Beyond 15, the first page keeps 15 and the rest go in tens. For example,
                        // 40 gives 15, then 10, 10 and 5 at indexes 1 to 3.
                        val splitLists = children.subList(15, children.size).chunked(10)
                        splitLists.forEachIndexed { index, list ->
                            pages.add(
                                KingAreaPage(
                                    pageIndex = index + 1,
                                    pageType = 1,
                                    childList = list
                                )
                            )
                        }
                    }
                }
            }
        }
        return pages
    }

    /**
     * Maps a page's type and isLarge flag to a dp height and converts it to pixels. For example,
     * type 2 and not large give 133 dp.
     */
    private fun computeHeight(type: Int, isLarge: Boolean): Int {
        return DensityUtil.dip2px(
            mContext, when {
                isLarge -> when (type) {
                    1 -> 92
                    2 -> 150
                    else -> 208
                }

                else -> when (type) {
                    1 -> 73
                    2 -> 133
                    else -> 189
                }
            }
        )
    }

    /**
     * Hides the whole view for a null bean or an empty child list. Otherwise it rebuilds the
     * title, the pages and the adapter from scratch on each call.
     */
    fun bindData(bean: CommonAdBean?) {
        if (bean == null) {
            visibility = View.GONE
            return
        }
        if (bean.childList.size > 0) {
            visibility = VISIBLE
            val name = bean.activityName
            if (name.isNullOrEmpty()) {
                titleView2.visibility = View.GONE
                // Without a title, the pager gets content_5dp as its top margin. With a title it
                // gets content_0dp.
                val layoutParams = titleView.layoutParams as LayoutParams
                layoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.content_5dp)
            } else {
                titleView2.visibility = View.VISIBLE
                titleView2.text = name
                val layoutParams = titleView.layoutParams as LayoutParams
                layoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.content_0dp)
            }
            // Old pages are dropped before the new adapter is installed.
            titleView.removeAllViews()
            val adapter = HomeKingAreaPageAdapter(mContext)
            mPageList.clear()
            // mPageList is filled before the adapter is reset, so scroll callbacks from the new
            // pages find their entries.
            mPageList.addAll(buildPages(bean))
            adapter.setOnMainListItemClickListener(onMainListItemClickListener)
            if (mPageList.size > 0) {
                // Sizing to the first page before the adapter is attached sets the initial height
                // without waiting for a scroll callback.
                titleView.fixHeight = computeHeight(mPageList[0].type, mPageList[0].isLarge)
            }
            adapter.setData(mPageList, bean)
            // Page indicator dots are shown only when there are at least two pages.
            titleView.showPoint = mPageList.size >= 2
            titleView.resetAdapter(adapter)
        } else {
            visibility = View.GONE
        }
    }
}
