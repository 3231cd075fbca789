/*
 * Builds the home title bar from an inflated layout that holds a city view and a right-side icon
 * view, and routes their clicks. A tap on the city goes to the TitleClickCallBack, while scan and
 * message taps from the right view go to MainTitleBarPresenter. The presenter also supplies the
 * unread count and the visibility states for the right view. updateTitle switches the whole bar
 * between a themed look driven by CommentRewardUserInfoFormatter and the default look, and passes
 * the same object, or null, to both child views so they switch with it.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.milanix.paotui.customer.service.CommentRewardUserInfoFormatter
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.util.ViewCoroutineScope
import com.dradevio.utils.BackgroundImageTarget
import com.dradevio.uufreight.R
import com.dradevio.viewlib.BackgroundFrameLayout
import kotlinx.coroutines.launch

class MainTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BackgroundFrameLayout(context, attrs), View.OnClickListener {
    var title: MainTitleCityView? = null
    var title_right: MainTitleRightView? = null

    var mContext: Context? = null
    private var titleClickCallBack: TitleClickCallBack? = null
    var title_view: View? = null
    var mPresenter: MainTitleBarPresenter

    /**
     * initViews runs before mPresenter is assigned, so the listeners it installs reach mPresenter
     * only when a click arrives after construction. Code that calls the presenter directly inside
     * initViews would run before the presenter exists.
     */
    init {
        initViews(context)
        mPresenter = MainTitleBarPresenter(context)
    }

    private fun initViews(c: Context) {
        mContext = c
        LayoutInflater.from(c).inflate(R.layout.view_main_titlebar, this)
        title_view = findViewById(R.id.title_view)
        title = findViewById(coil.base.R.id.title)
        title?.setOnClickListener(this)
        title_right = findViewById(R.id.title_right)
        title_right?.setOnTitleRigthViewClickListener(object :
            MainTitleRightView.OnTitleRightViewClickListener {
            override fun onTitleRightClick(type: Int) {
                handleRightClick(type)
            }
        })
    }

    private fun handleRightClick(type: Int) {
        // Types other than the scan and message-centre tags are ignored.
        if (type == MainTitleRightView.scanQrTag) {
            mPresenter.onScanQrClick()
        } else if (type == MainTitleRightView.msgCenterTag) {
            mPresenter.onMsgCenterClick()
        }
    }

    fun initTitleData(isSetAdEnter: Boolean) {
        // The visibility update runs inside a coroutine taken from ViewCoroutineScope for this
        // view. checkShowState is evaluated before fetchShowState because Kotlin evaluates
        // arguments left to right.
        ViewCoroutineScope.getScope(this)
            .launch {
                if (title_right != null) {
                    title_right?.updateVisibility(
                        isSetAdEnter,
                        mPresenter.checkShowState(),
                        mPresenter.fetchShowState()
                    )
                }
            }
    }

    fun refreshTitle() {
        refreshRightTitle()
    }

    /**
     * 刷新右边的title
     */
    fun refreshRightTitle() {
        // 获取消息
        val unreadNum = mPresenter.getUnreadNum()
        title_right?.updateUnReadNum(unreadNum)
    }

    /**
     * 设置城市选择
     *
     * @param city String
     */
    fun setCityTitle(city: String?) {
        // A null or empty city shows a fixed placeholder text instead.
        title?.setTitleText(if (TextUtils.isEmpty(city)) "选择城市" else city)
    }

    fun updateTitle(userInfo: CommentRewardUserInfoFormatter?) {
        if (userInfo != null) {
            // 背景图
            picGravity = 1
            val paddingTop: Int =
                resources.getDimensionPixelSize(com.dradevio.ui.R.dimen.content_26dp)
            val paddingBottom: Int =
                resources.getDimensionPixelSize(com.dradevio.net.R.dimen.content_2dp)
            title_view?.apply {
                setPadding(
                    paddingLeft, paddingTop, paddingRight, paddingBottom
                )
            }
            // 顶部背景
            val url = userInfo.getTopBgUrl()
            if (!TextUtils.isEmpty(url)) {
                // A missing background URL falls back to the default bar drawable, the same one
                // the null branch uses.
                ImageLoader.with(mContext).loadInto(BackgroundImageTarget(this), url)
            } else {
                picDrawable = ResourceUtils.getDrawable(
                    mContext,
                    com.dradevio.ui.R.drawable.home_bar_bg
                )
            }
            // 右边
            title_right?.updateIcons(userInfo)
            // 城市
            title?.updateCity(userInfo)
        } else {
            picGravity = 0
            picDrawable = ResourceUtils.getDrawable(
                mContext,
                com.dradevio.ui.R.drawable.home_bar_bg
            )
            val padding: Int =
                resources.getDimensionPixelSize(com.dradevio.ui.R.dimen.content_6dp)
            title_view?.apply {
                setPadding(padding, 0, padding, 0)
            }
            title_right?.updateIcons(null)
            // 城市
            title?.updateCity(null)
        }
    }

    override fun onClick(view: View) {
        // In this class, only the city view registers this class as its click listener, and
        // nothing happens when no callback is set.
        if (view == title) {
            if (titleClickCallBack != null) {
                titleClickCallBack!!.onTitleClick()
            }
        }
    }

    fun setTitleClickCallBack(callBack: TitleClickCallBack?) {
        this.titleClickCallBack = callBack
    }

    interface TitleClickCallBack {
        fun onTitleClick()
    }
}
