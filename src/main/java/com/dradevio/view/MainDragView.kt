/*
 * Shows a list of ad and notice items, with either an empty page or a logo below it, and handles
 * closing items by reason. setDataList stores the list and the latest config, binds them to
 * mergerView and switches between the empty page and the logo. Tapping an item's more button opens
 * a close-reason dialog that is created once. Choosing a reason with a positive duration saves a
 * close record and rebinds the stored list. itemClickListener receives the tracking calls from the
 * empty page and the dialog, and setOnMainListItemClickListener also passes it to mergerView.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alvirel.bean.CloseBean
import com.alvirel.bean.CommonAdBean
import com.milanix.paotui.customer.bean.HomeConfigBean
import com.dradevio.home.main.R
import com.dradevio.main.dialog.MainCloseReasonDialog
import com.dradevio.system.app.AppInstance
import finals.view.EmptyPageView

/**
 * 显示福利、商圈、魔方等列表
 */
class MainDragView : LinearLayout {

    /**
     * 广告或者通知列表显示组件
     */
    private var mergerView: MainTemplateMergerView? = null

    private var emptyView: EmptyPageView? = null
    private var logoView: View? = null
    /**
     * The last non-null config given to setDataList; its list style is used on every bind, reload
     * included.
     */
    private var homeConfig: HomeConfigBean? = null
    private var closeDialog: MainCloseReasonDialog? = null

    /**
     * The last list given to setDataList, even a null one; reload binds it again.
     */
    private var dataList: List<CommonAdBean>? = null

    /**
     * 项目点击监听（主要用于埋点）
     */
    private var itemClickListener: OnMainListItemClickListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    /**
     * 拒绝后重新加载数据
     */
    private fun reload() {
        // Re-binds the last list with type false, so the empty page is hidden and the logo shown.
        // A null homeConfig keeps the stored config and its list style.
        setDataList(dataList, false, null)
    }

    /**
     * 初始化界面
     */
    private fun initView(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.main_drag_view, this)
        logoView = findViewById(R.id.logoView)
        emptyView =
            findViewById<EmptyPageView>(R.id.emptyPageView)
                ?.apply {
                    setOnItemClickListener(object : EmptyPageView.OnItemClickListener {
                        override fun onItemClick(viewType: Int) {
                            itemClickListener?.also {
                                // The view stays disabled until the next setDataList, so repeated
                                // taps do not fire onRefresh again. With no listener set,
                                // the tap is ignored and the view stays enabled.
                                emptyView?.isEnabled = false
                                it.onRefresh()
                            }
                        }
                    })
                }

        //初始化显示组件
        mergerView = findViewById(R.id.mainTemplateMergerView)
        mergerView?.run {
            //设置点击关闭事件监听
            onMainMoreClickListener = OnMainMoreClickListener { view, main2AdItemBean ->
                showCloseDialog(view, main2AdItemBean)
            }
        }

    }

    /**
     * 获取类型关闭事件名字
     */
    private fun closeEventName(type: Int?): String {
        // Item types 2, 10 and 15 get their own close-reason event name; any other type, null
        // included, gives an empty name.
        return when (type) {
            2 -> "home_business_recommended_close_reason_click"
            10 -> "home_welfare_close_reason_click"
            15 -> "home_rubik_recommended_close_reason_click"
            else -> ""
        }
    }

    /**
     * Uses the same type mapping as closeEventName, for the dialog's unfold tap.
     */
    private fun unfoldEventName(type: Int?) =
        when (type) {
            2 -> "home_business_recommended_unfold_click"
            10 -> "home_welfare_unfold_click"
            15 -> "home_rubik_recommended_unfold_click"
            else -> ""
        }

    /**
     * 显示拒绝福利、商圈、魔方选择界面
     */
    private fun showCloseDialog(view: View?, mainCommonBean: CommonAdBean?) {
        //惰性初始化
        if (closeDialog == null) {
            // The listener goes back through closeDialog, so any reason choice first dismisses the
            // single shared dialog.
            closeDialog = MainCloseReasonDialog(context).apply {
                setOnCloseReasonListener(object : CloseReasonListener {
                    override fun onCloseClick(item: CommonAdBean?, closeBean: CloseBean) {
                        closeDialog!!.dismiss()

                        item?.run {
                            //本地缓存拒绝的数据
                            if (closeBean.getCloseDuration() > 0) {
                                // A duration of zero or less skips saving and reload, but the
                                // reason tap is still tracked below. The record is keyed by
                                // activity id and current user id.
                                val userToken =
                                    AppInstance.Companion.getInstance().getUserConfig().getUserId()
                                val dataManager =
                                    AppInstance.Companion.getInstance().getDataManager()
                                dataManager.saveCloseRecord(this.getActivityId(), closeBean.getCloseDuration(), userToken)
                                //重新加载
                                reload()
                            }

                            //关闭原因点击埋点
                            itemClickListener?.also {
                                // For an item of type 10, for example, this reports
                                // home_welfare_close_reason_click with the reason's url and a
                                // close_reason parameter.
                                it.onItemClick(
                                    closeBean.getUrl(),
                                    closeEventName(getItemType()),
                                    mapOf("close_reason" to closeBean.getReason())
                                )
                            }
                        }
                    }

                    override fun onUnfoldClick(type: Int?) {
                        itemClickListener?.run {
                            // Unfold taps send an empty url, no parameters and a trailing 0. An
                            // unknown type gives an empty event name.
                            onItemClick("", unfoldEventName(type), null, 0)
                        }
                    }
                })
            }
        }
        // Every call reuses the one dialog, passing the tapped view and its item.
        closeDialog!!.show(view, mainCommonBean)
    }

    /**
     * 设置数据
     *
     * @param dataList    通知+广告项目列表
     * @param type        是否显示emptyView/logo
     * @param homeConfig: 首页配置 当为空说明使用当前使用的数据
     */
    fun setDataList(
        dataList: List<CommonAdBean>?,
        type: Boolean,
        homeConfig: HomeConfigBean?
    ) {

        // A null config keeps the stored one, so a caller can replace only the list.
        homeConfig?.also {
            this.homeConfig = it
        }
        this.dataList = dataList

        // A null list hides mergerView instead of binding it.
        dataList?.apply {
            mergerView?.bindItems(this, this@MainDragView.homeConfig?.getListStyle())
        } ?: run {
            mergerView?.visibility = GONE
        }

        //恢复emptyView可点击
        emptyView?.isEnabled = true
        //是否显示emptyView，或者显示logo
        if (type) {
            emptyView?.visibility = VISIBLE
            logoView?.visibility = GONE
        } else {
            emptyView?.visibility = GONE
            logoView?.visibility = VISIBLE
        }
    }

    /**
     * 设置项目点击监听（主要用于埋点）
     */
    fun setOnMainListItemClickListener(listener: OnMainListItemClickListener?) {
        itemClickListener = listener
        // The same listener serves empty-page refreshes, dialog tracking and item taps inside
        // mergerView.
        mergerView?.onMainListItemClickListener = listener
    }
}
