/*
 * Lays out the home header: a themed background image, a top ad icon, a body area below them, a
 * gradient strip and an optional floating PAG ad. bindAdvertisement drives it: onFinishInflate
 * first calls it with nulls to set the default look, and later calls pass ad beans. It stores the
 * image URL and PAG path that the image-load callback and showFloatAdvertisement read afterwards.
 * Margins come from the title bar height plus fractions of the screen width, and BannerChecker
 * decides which image and child-item case applies.
 */
package com.dradevio.homeui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alvirel.bean.CommonAdBean
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.lib.imageloader.ImageLoadListener
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ViewCoroutineScope
import com.dradevio.uuglide.pag.UuPagImageView
import com.dradevio.view.RadioPagFixImageView
import imagetarget.ImageViewTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.JvmOverloads

class HomeBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    // 首页功能广告和tab图标的数据验证
    private val presenter by lazy {
        // Created on first use, which is the bindAdvertisement call in onFinishInflate.
        BannerChecker()
    }

    private var topAdvertisementView: RadioPagFixImageView? = null // 顶部的广告位置
    private var bgAdvertisementView: RadioPagFixImageView? = null //主题背景图位置
    private var floatAdvertisementView: UuPagImageView? = null//悬浮广告
    private var scrollBodyView: FrameLayout? = null//底部的滚动区域
    private var bodyView: View? = null//底部区域内容布局
    private var contentView: LinearLayout? = null//占位布局
    private var gradientBgView: View? = null// titlebar下渐变布局
    /**
     * Latest foreground image URL, or "" when no image is bound; the background image-load
     * callback checks it later.
     */
    private var imageUrl: String? = ""//对应背景的imgUrl
    /**
     * Set by each bindAdvertisement call and read by showFloatAdvertisement, so a bind must come
     * first or nothing plays.
     */
    private var pagPath = ""//悬浮广告的pag地址
    /**
     * Receives the bean stored as the background view's tag when that view is clicked.
     */
    var onBannerClickListener : ((CommonAdBean) -> Unit)? = null

    /**
     *  按屏幕宽度换算尺寸, 取不到屏幕宽度时按375dp计算
     */
    private fun scaleToScreen(scale: Float): Float {
        // Multiplies the scale by the screen width, or by the content_375dp size when the width
        // comes back 0; e.g. 0.253f with a width of 1080 gives 273.24.
        return scale * run {
            val screenWidthLessDp = ToastUtils.screenWidth(context)
            if (screenWidthLessDp == 0) resources.getDimensionPixelSize(R.dimen.content_375dp) else screenWidthLessDp
        }
    }

    // 计算 titlebar 下方内容与标题栏底部的间距
    private fun computeTopMargin(hasChildItems: Boolean): Float {
        // With no child items the body sits an extra content_10dp below the title bar; with items
        // it touches the title bar.
        return titleBarHeight + if (hasChildItems) 0f else resources.getDimension(R.dimen.content_10dp)
    }

    private val bodyViewMarginTop: Float
        get() = titleBarHeight + scaleToScreen(0.253f)

    /**
     * Status bar height plus the home_title_bar_height dimension; every margin in this view starts
     * from it.
     */
    private val titleBarHeight: Float
        get() = ToastUtils.statusBarHeight(context) + resources.getDimension(R.dimen.home_title_bar_height)


    override fun onClick(v: View?) {
        if (v == bgAdvertisementView) {
            // The tag holds a bean only after a bind that had an image; otherwise the click is
            // ignored.
            v?.tag.let {
                if (it is CommonAdBean) {
                    onBannerClickListener?.invoke(it)
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // 顶部背景主题图层
        bgAdvertisementView = findViewById<RadioPagFixImageView>(R.id.view_advertisement_background)?.apply {
            // Works out to titleBarHeight − 0.28 × width; e.g. 200 − 302.4 = −102.4, stored as
            // −102, so the background starts above the title bar's bottom edge.
            val topMargin = scaleToScreen(0.52f) + titleBarHeight - scaleToScreen(0.8f) //距离父布局top的距离
            (layoutParams as LayoutParams).setMargins(0, topMargin.toInt(), 0, 0)
        }
        topAdvertisementView = findViewById(R.id.view_advertisement_top)
        floatAdvertisementView = findViewById(R.id.view_advertisement_float)
        scrollBodyView = findViewById(R.id.home_scroll_body_view)
        bodyView = findViewById(R.id.ll_home_body)
        // Passing a null listener still makes the body clickable, so taps on it are consumed
        // instead of reaching the views behind it.
        bodyView?.setOnClickListener(null)
        //占位布局
        contentView = findViewById(R.id.ll_home_content)
        gradientBgView = findViewById(R.id.v_gradient_bg)
        // Sets the empty state: default background, top ad hidden, gradient hidden.
        bindAdvertisement(null, true, null) // 初始化
    }

    /**
     * 首页需求广告展示验证器
     */
    class BannerChecker {

        /**
         * [bgAdvertisementView] 顶部主题资源图片
         */
        fun hasImageUrl(themeBean: CommonAdBean): Boolean {
            // False for both a null and an empty URL.
            return !themeBean.imageUrl().isNullOrEmpty()
        }

        /**
         * 顶部tab 图标列表数据判断
         */
        fun hasChildItems(bean: CommonAdBean?): Boolean {
            // False when the bean or its child list is null, as well as when the list is empty.
            return bean?.childItems()?.isNotEmpty() ?: false
        }
    }

    fun showFloatAdvertisement() {
        // 检测滚动浮窗
        val adConfigEntry = AppInstance.Companion.instance().adConfig
        // The float ad only appears when the app's ad config allows it.
        if (!adConfigEntry.isFloatAdEnabled()) {
            return
        }
        floatAdvertisementView?.run {
            // An empty path means the last bind had no PAG URL, so nothing is loaded or shown.
            if (pagPath.isNotEmpty()) {
                addListener(
                    AdAnimationListener(this)
                ) // 动画监听
                repeatCount = 1 //播放次数
                setPathAsync(pagPath) {
                    // Switching to Dispatchers.Main makes the view update, playback and the shown
                    // report run on the main thread, whatever thread the load callback arrives on.
                    ViewCoroutineScope.of(this)
                        .launch(Dispatchers.Main) {
                            this@run.visibility = View.VISIBLE
                            startPlayback()
                            adConfigEntry.onFloatAdShown()
                        }
                }
            }
        }
    }

    /**
     * 根据 banner 数据变更体部视图样式
     */
    private fun updateBodyViews(
        foregroundCardResource: CommonAdBean?,
        isChildEmpty: Boolean,
        backgroundCardResource: CommonAdBean?
    ) {
        // No foreground image: the gradient is hidden and the body stays transparent.
        if (foregroundCardResource == null || !presenter.hasImageUrl(foregroundCardResource)) {
            gradientBgView?.visibility = View.GONE
            bodyView?.setBackgroundColor(ResourceUtils.getColor(context, R.color.transparent))
            return
        }
        // The child check reads the background bean, not the foreground one; only when it has
        // child items and isChildEmpty is false does the body get the rounded grey background.
        if (isChildEmpty || !presenter.hasChildItems(backgroundCardResource)) {
            gradientBgView?.visibility = View.VISIBLE
            bodyView?.setBackgroundColor(ResourceUtils.getColor(context, R.color.transparent))
        } else {
            gradientBgView?.visibility = View.GONE
            bodyView?.setBackgroundResource(R.drawable.rect_f6f6f6_ab12dp)
        }
    }

    /** Stops the floating ad's playback (home hidden). */
    fun stopLoop() {
        floatAdvertisementView?.stop()
    }

    /**
     * 绑定top广告或更新背景数据
     */
    fun bindAdvertisement(
        foregroundCardResource: CommonAdBean?,
        isChildEmpty: Boolean,
        backgroundCardResource: CommonAdBean?
    ) {
        // Updated before the image branch so a bind without a PAG URL clears it to "".
        pagPath = foregroundCardResource?.pagUrl() ?: ""
        if (foregroundCardResource == null || !presenter.hasImageUrl(foregroundCardResource)) {
            // Cleared so a load still in flight from an earlier bind sees "" and falls back to the
            // default background.
            imageUrl = ""
            // 内容布局
            bodyView?.run {
                val hasChildItems = presenter.hasChildItems(backgroundCardResource)
                (layoutParams as LayoutParams).setMargins(0, computeTopMargin(hasChildItems).toInt(), 0, 0)
            }
            bgAdvertisementView?.run {
                // 重置主题背景状态
                setRadio(0.64f)
                setImageDrawable(
                    ResourceUtils.getDrawable(
                        context,
                        R.drawable.home_bar_bg
                    )
                )
            }
            topAdvertisementView?.visibility = View.GONE
        } else {
            imageUrl = foregroundCardResource.imageUrl()
            bgAdvertisementView?.run bgAdvertisement@{
                tag = foregroundCardResource
                setOnClickListener(this@HomeBannerView)
                // The themed image uses ratio 0.8 instead of the default 0.64.
                setRadio(0.8f)
                ImageLoader.of(context)
                    .loadWithListener(
                        ImageViewTarget(this).apply {
                            setAutoResize(true)
                            setPlaceholderColor(Color.WHITE)
                        },
                        foregroundCardResource.imageUrl(),
                        ImageOptions(),
                        object :
                            ImageLoadListener<ImageViewTarget> {
                            override fun onResourceReady(target: ImageViewTarget?, drawable: Drawable?): Boolean {
                                // The URL was cleared by a later bind while this load ran, so the
                                // default background is restored; posting defers it to a later
                                // main-thread message instead of running it inside the callback.
                                if (imageUrl.isNullOrEmpty()) {
                                    post {
                                        showDefaultBackground(this@bgAdvertisement)
                                    }
                                }
                                return false
                            }

                            override fun onLoadFailed(
                                target: ImageViewTarget?,
                                e: Exception?
                            ): Boolean =
                                false

                            private fun showDefaultBackground(bgAdvertisement: RadioPagFixImageView) {
                                bgAdvertisement.setImageResource(R.drawable.home_bar_bg)
                            }

                        })
            }
            // 更新内容布局
            bodyView?.run {
                (layoutParams as LayoutParams).setMargins(0, bodyViewMarginTop.toInt(), 0, 0)
            }
            // 顶部广告
            topAdvertisementView?.run topAdvertisement@{
                val topAdUrl = foregroundCardResource.iconUrl(context)
                if (topAdUrl.isNullOrEmpty()) {
                    this@topAdvertisement.visibility = View.GONE
                } else {
                    this@topAdvertisement.visibility = View.VISIBLE
                    ImageLoader.of(context)
                        .loadInto(
                            ImageViewTarget(this@topAdvertisement).apply {
                                setAutoResize(true)
                                setPlaceholderColor(Color.WHITE)
                            },
                            topAdUrl
                        )
                    (layoutParams as LayoutParams).apply {
                        // Pulls the icon up from the body's top edge; e.g. 473.24 + 36 − 435.24 =
                        // 74 with a width of 1080, a 36-pixel content_12dp and a 200-pixel title
                        // bar.
                        val margin = bodyViewMarginTop + resources.getDimension(R.dimen.content_12dp) - scaleToScreen(0.403f)
                        setMargins(0, margin.toInt(), 0, 0)
                    }
                }
            }
        }
        // Runs in both branches, so the gradient and body background always follow the latest
        // bind.
        updateBodyViews(
            foregroundCardResource,
            isChildEmpty,
            backgroundCardResource
        )
    }

}
