/*
 * Lays out a welfare-zone ad block from a CommonAdBean, picking one of five arrangements from its
 * style field. bind stores the bean and style, then either fillGrid builds rows of image tiles or
 * bindThreeImageLayout inflates a fixed layout with two still images and an auto-scrolling pager.
 * Every tile, image and pager page sends its click through onAdClicked, which reports to
 * onMainListItemClickListener with the stored block's click type and tracking fields. The stored
 * style also feeds getImageRatio, so it must be set before tiles are built, as bind does.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alvirel.bean.CommonAdBean
import com.alvirel.common.DensityUtil
import com.dradevio.anim.startFlip
import com.dradevio.home.main.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.view.OnMainListItemClickListener
import com.dradevio.viewlib.RadioImageView
import finals.view.CenterCropImageWithCorner

class HomeWelfareZoneItemView : LinearLayout {
    val mContext: Context

    // 用于显示上面那张图
    private lateinit var topImage: CenterCropImageWithCorner

    // 用于显示下面的那张图
    private lateinit var bottomImage: CenterCropImageWithCorner

    // 用于显示左边的图片列表
    private  lateinit var leftPager: BaseAutoScrollViewPager

    // 图片加载参数
    private val imageOptions: ImageOptions

    // 当前的展示样式
    private var currentStyle = 0

    // 模块数据实体
    private var adBean: CommonAdBean? = null

    var onMainListItemClickListener: OnMainListItemClickListener? = null

    /**
     * In the layout editor a ten-ad sample is bound as style 1 so the preview shows a grid; the
     * style is then reset to -1, so no style counts as current until a real bind.
     */
    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
        this.mContext = mContext;
        imageOptions = ImageOptions()
        imageOptions.setLoadingImage(R.drawable.slide_banner_default)
        imageOptions.setFailImage(R.drawable.slide_banner_default)
        if (isInEditMode) {
            val bean = CommonAdBean()
            bean.style = TYPE_1
            bean.ads.addAll(getTestList())
            bind(bean)
        }
        // 初始为无效样式
        currentStyle = -1
    }

    /**
     * The click type comes from the bound block, not the clicked ad, and a null or empty value
     * falls back to welfare_click. The map mixes the ad's own jump URL and name with the block's
     * format type and activity id.
     */
    private fun onAdClicked(bean: CommonAdBean) {
        var clickType = "";
        var defaultClickType = "welfare_click";
        if (null != adBean?.clickType) {
            clickType = adBean?.clickType ?: defaultClickType
        }
        onMainListItemClickListener?.onItemClick(bean.jumpUrl,
            if (clickType.isEmpty()) defaultClickType else clickType,mapOf("jump_page_url" to bean.jumpUrl, "activity_name" to bean.activityName, "format_type" to adBean?.formatType, "activity_id" to adBean?.activityId))

    }


    /**
     * Styles 2 and 4, the three-column grids, use 1.361; every other style uses 21/32, which is
     * 0.65625.
     */
    private fun getImageRatio(): Float {
        return if (currentStyle == TYPE_4 || currentStyle == TYPE_2) 1.361f else 21f / 32f
    }

    private val testList: java.util.ArrayList<CommonAdBean>
        get() {
            val list = java.util.ArrayList<CommonAdBean>()
            for (i in 0..9) list.add(CommonAdBean())
            return list
        }

    /**
     * Fills rowCount by colCount cells in row-major order. With 2 rows, 3 columns and 4 ads,
     * indices 0–3 become tiles and 4–5 become empty Views that keep the weighted columns equal in
     * width. Ads past the cell count are not shown, and old children are cleared even for an empty
     * list.
     */
    private fun fillGrid(rowCount: Int, colCount: Int, ads: List<CommonAdBean>) {
        removeAllViews()
        if (ads.isEmpty()) return
        orientation = VERTICAL
        for (row in 0 until rowCount) {
            val rowLayout = LinearLayout(mContext)
            rowLayout.orientation = HORIZONTAL
            rowLayout.weightSum = colCount.toFloat()
            for (col in 0 until colCount) {
                val lp = LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1f)
                // Adds an 8dp gap to the right of every column except the last.
                if (col < colCount - 1) lp.setMargins(0, 0, DensityUtil.dip2px(mContext, 8f), 0)
                val adIndex = row * colCount + col
                if (adIndex < ads.size) {
                    val ad = ads[adIndex]

                    val adView = LayoutInflater.from(mContext).inflate(R.layout.view_main_flipper_ad_item, rowLayout, false) as RadioImageView
                    adView.setRadio(getImageRatio())
                    ImageLoader.getInstance(mContext).loadUrl(adView, ad.getImageUrl(mContext), imageOptions)

                    rowLayout.addView(adView, lp)
                    // The closure captures this cell's ad, so each tile reports its own bean.
                    adView.setOnClickListener { onAdClicked(ad) }
                } else {
                    rowLayout.addView(View(mContext), lp)
                }
            }
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            // Adds an 8dp gap above each row except the first.
            if (row != 0) lp.setMargins(0, DensityUtil.dip2px(mContext, 8f), 0, 0)
            addView(rowLayout, lp)
        }
    }


    /**
     * Needs at least three ads; with fewer, nothing changes and the previous children stay. Ad 1
     * goes to the top image, ad 2 to the bottom, and ad 0 plus ads 3 onward go to the pager, so
     * five ads give a pager of [0, 3, 4].
     */
    private fun bindThreeImageLayout(adsAllData: List<CommonAdBean>) {
        if (adsAllData.size > 2) {
            orientation = HORIZONTAL
            removeAllViews()
            // The layout is inflated into this view itself, so the lookups below find its new
            // children.
            LayoutInflater.from(context).inflate(R.layout.view_main_welfare_zone_big, this)
            // 找到相关的控件
            topImage = findViewById<CenterCropImageWithCorner>(R.id.img_main_welfare_top)
            bottomImage = findViewById<CenterCropImageWithCorner>(R.id.img_main_welfare_bottom)
            leftPager = findViewById<BaseAutoScrollViewPager>(R.id.img_main_welfare_left)
            // 处理上面那张图片
            val topAdsData = adsAllData[1]
            topImage.tag = topAdsData
            ImageLoader.getInstance(this.context)
                .loadUrl(topImage, topAdsData.getImageUrl(context), imageOptions)
            topImage.setOnClickListener { onAdClicked(topAdsData) }
            // 处理下面那张图片
            val bottomAdsData = adsAllData[2]
            bottomImage.tag = bottomAdsData
            ImageLoader.getInstance(mContext)
                .loadUrl(bottomImage, bottomAdsData.getImageUrl(mContext), imageOptions)
            bottomImage.setOnClickListener { onAdClicked(bottomAdsData) }
            // 处理左边的流动图片列表模块
            val leftPagerList = java.util.ArrayList<CommonAdBean>()
            leftPagerList.add(adsAllData[0])
            if (adsAllData.size > 3) {
                leftPagerList.addAll(adsAllData.subList(3, adsAllData.size))
            }
            //当当页的数量大于0的时候才允许显示
            if (leftPagerList.size > 0) {
                visibility = VISIBLE
                leftPager.removeAllViews()
                // The pager's adapter uses the same 1.361 ratio as the three-column grid tiles.
                val flipperAdAdapter = HomeMiddleFlipperAdAdapter(mContext, 1.361f)
                flipperAdAdapter.setItemClickListener( object  : HomeMiddleFlipperAdAdapter.OnAdClickListener {
                    override fun onAdClick(view: View?, commonAdBean: CommonAdBean, position: Int) {
                        onAdClicked(commonAdBean)
                    }
                })
                flipperAdAdapter.setAds(leftPagerList)
                startFlip(leftPager)
                leftPager.bindAdapter(flipperAdAdapter)
            } else {
                visibility = View.GONE
            }
        }
    }

    /** Ten empty ads for the layout preview. */
    private fun getTestList(): List<CommonAdBean> = List(10) { CommonAdBean() }

    /**
     * The bean and style are stored before the empty check. An empty list therefore updates the
     * click fields but leaves the previous children in place, and a style outside 1–5 does the
     * same.
     */
    fun bind(bean: CommonAdBean) {
        adBean = bean
        val adsAllData = bean.ads
        currentStyle = bean.style

        if (adsAllData.isEmpty()) return
        when (currentStyle) {
            TYPE_1 ->                 //1行2列
                fillGrid(1, 2, adsAllData)
            TYPE_2 ->                 //1行3列
                fillGrid(1, 3, adsAllData)
            TYPE_3 ->                 //2行2列
                fillGrid(2, 2, adsAllData)
            TYPE_4 ->                 //2行3列
                fillGrid(2, 3, adsAllData)
            TYPE_5 ->                 //样式5
                bindThreeImageLayout(adsAllData)
        }
    }

    companion object {
        // 福利专区style 字段，填充布局的类型,这是style字段的取值范围
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_4 = 4
        const val TYPE_5 = 5
    }
}
