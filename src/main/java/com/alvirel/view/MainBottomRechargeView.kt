/*
 * Renders a titled recharge section from one CommonAdBean, drawing its items either through
 * Tangram templates or as inflated rows with image, title, subtitle and an optional action button.
 * bindData must run after construction to fill or hide the section, and
 * setOnMainListItemClickListener supplies the receiver of clicks. Every click path (the row action
 * button, the see-more link and a Tangram jump) funnels into trackAndJump, which builds a
 * parameter map and hands it to the listener. The section bean stored by bindData supplies event
 * type, format type and activity id for all of them, while the clicked item supplies URL and
 * activity name where one exists.
 */
package com.alvirel.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.CommonAdBean
import com.alvirel.common.view.ClickListener
import com.dradevio.home.main.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.tangram.UUTangram
import com.dradevio.tangramui.model.TangramModel
import com.dradevio.tangramui.tool.TangramTool
import com.dradevio.view.OnMainListItemClickListener
import tangram.TangramJumpListener
import tangram.TangramListener

class MainBottomRechargeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var context: Context? = null
    private var adBean: CommonAdBean? = null

    private var titleView: TextView? = null
    private lateinit var seeMoreView: View
    private var contentView: LinearLayout? = null

    private var listener: OnMainListItemClickListener? = null

    /**
     * Shared by all row action buttons; each button's tag holds its own item, so the URL and
     * activity name come from that item while event type, format type and activity id are read
     * from the section bean.
     */
    val onClickListener: View.OnClickListener = object : ClickListener() {
        override fun onSingleClick(view: View) {
            if (view.tag != null) {
                var adBean: CommonAdBean? = null
                // A tag of another type is caught and logged here, leaving adBean null so the
                // click is ignored.
                try {
                    adBean = view.tag as CommonAdBean
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (adBean != null) {
                    val url: String? = adBean.getJumpUrl()
                    val eventType: String =
                        this@MainBottomRechargeView.adBean?.getEventType() ?: ""
                    val activityName: String? = adBean.getActivityName()
                    val formatType: String? = this@MainBottomRechargeView.adBean?.getFormatType()
                    val activityId: String? = this@MainBottomRechargeView.adBean?.getActivityId()
                    trackAndJump(url, eventType, activityName, formatType, activityId)
                }
            }
        }
    }

    /**
     * Returns without doing anything when no listener is set, so clicks before
     * setOnMainListItemClickListener are lost.
     */
    private fun trackAndJump(
        url: String?,
        eventType: String,
        activityName: String?,
        formatType: String?,
        activityId: String?
    ) {
        var eventName = eventType
        // An empty event type from the section falls back to the fixed name, so the listener
        // always receives a non-empty event name.
        if (TextUtils.isEmpty(eventName)) {
            eventName = "rechange_click"
        }
        if (listener != null) {
            // Null values are stored as entries, so the map always carries these four keys.
            val map: MutableMap<String, Any?> = HashMap()
            map["jump_page_url"] = url
            map["activity_name"] = activityName
            map["format_type"] = formatType
            map["activity_id"] = activityId
            listener!!.onItemClick(url, eventName, map)
        }
    }

    private fun hide() {
        this.visibility = GONE
    }

    /**
     * Runs from the init block; the local see-more listener reads every field from the section
     * bean at click time, so it reflects the latest bindData.
     */
    private fun initView(context: Context) {
        this.context = context
        val onClickListener: View.OnClickListener = object : ClickListener() {
            override fun onSingleClick(view: View) {
                val url: String? = adBean?.getJumpUrl()
                val eventType: String = adBean?.getEventType() ?: ""
                val activityName: String? = adBean?.getActivityName()
                val formatType: String? = adBean?.getFormatType()
                val activityId: String? = adBean?.getActivityId()
                trackAndJump(url, eventType, activityName, formatType, activityId)
            }
        }
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.main_bottom_recharge_view, this)
        titleView = findViewById(R.id.titleView)
        seeMoreView = findViewById(R.id.seeMoreView)
        contentView = findViewById(R.id.contentView)
        seeMoreView.setOnClickListener(onClickListener)
    }

    /**
     * 添加Tangram视图
     */
    private fun addTangramItems(
        layout: ViewGroup,
        list: ArrayList<CommonAdBean>, scale: kotlin.Float,
    ) {
        // Clears the container once, then renders each bean through its own Tangram model into
        // that same container at the given scale.
        layout.removeAllViews()
        for (bean in list) {
            //当前Item的模板
            val templateId = TangramTool.getTemplate(bean)
            val tangramModel = TangramModel(getContext())
            val uuTangram = UUTangram(getContext(), tangramModel)
            uuTangram
                .setEventListener(object : TangramListener {
                    override fun onLoaded() {
                    }

                    // Closing or dismissing any single Tangram item hides the whole section, not
                    // just that item.
                    override fun onClose() {
                        hide()
                    }

                    override fun onDismiss() {
                        hide()
                    }

                    override fun onShow() {
                    }
                })
                .setCallback(object : TangramJumpListener {
                    override fun onJump(type: String?, model: String?, id: String?) {
                        // The jump payload is parsed back into a bean; only its URL and activity
                        // name are used, and the rest comes from the section bean as with row
                        // clicks.
                        val bean = TangramTool.parse(model)
                        val url = bean.getJumpUrl()
                        val eventType = adBean?.getEventType() ?: ""
                        val activityName: String? = bean.getActivityName()
                        val formatType: String? = adBean?.getFormatType()
                        val activityId: String? = adBean?.getActivityId()
                        trackAndJump(url, eventType, activityName, formatType, activityId)
                    }
                })
                .render(layout, scale, null)
                .setTemplateId(templateId)
                .cancelLoading()
        }
    }

    private fun addItemViews(list: List<CommonAdBean>) {
        contentView?.removeAllViews()
        val layoutInflater = LayoutInflater.from(context)
        // One params instance is reused for every row, each filling the width and wrapping its
        // height.
        val linearParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        var i = 0
        val size = list.size
        while (i < size) {
            val item = list[i]
            @SuppressLint("InflateParams") val itemView =
                layoutInflater.inflate(R.layout.main_bottom_recharge_item_view, null)
            val imageView = itemView.findViewById<ImageView>(R.id.imageView)
            val titleView = itemView.findViewById<TextView>(R.id.titleView)
            val subTitleView = itemView.findViewById<TextView>(R.id.subTitleView)
            val actionView = itemView.findViewById<TextView>(R.id.actionView)
            // The action button is hidden when the item has no action text, which leaves that row
            // without the click target wired below.
            if (!TextUtils.isEmpty(item.getActionText())) {
                actionView.text = item.getActionText()
                actionView.visibility = VISIBLE
            } else {
                actionView.visibility = GONE
            }
            titleView.text = item.getTitle()
            subTitleView.text = item.getSubTitle()
            val imageUrl: String? = item.getImageUrl(context)
            // Image loading is skipped for an empty URL, so the image view keeps whatever its
            // layout gives it.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.with(context).loadImage(imageView, imageUrl)
            }
            // The shared onClickListener reads this tag back to know which item was tapped.
            actionView.tag = item
            actionView.setOnClickListener(onClickListener)
            contentView?.addView(itemView, linearParams)
            i++
        }
    }

    fun bindData(
        adBean: CommonAdBean?,
        enableTangram: Boolean,
        ratio: Float
    ) {
        this.adBean = adBean
        // A null bean or an empty item list hides the section; otherwise it is made visible and
        // rebuilt, since both fill paths clear the container first.
        if (adBean != null && adBean.getItems().isNotEmpty()) {
            this.visibility = VISIBLE
            titleView?.text = adBean.getTitle()
            // Only show type 1 reveals the see-more link; every other value hides it.
            if (adBean.getShowType() == 1) {
                seeMoreView.visibility = VISIBLE
            } else {
                seeMoreView.visibility = GONE
            }
            if (enableTangram) {
                // Nothing is rendered on the Tangram path if the content container was not found
                // in the layout.
                contentView?.let { addTangramItems(it, adBean.getItems(), ratio) }
            } else {
                addItemViews(adBean.getItems())
            }
        } else {
            hide()
        }
    }

    fun setOnMainListItemClickListener(listener: OnMainListItemClickListener?) {
        this.listener = listener
    }

    /**
     * This block sits after the property initializers, so onClickListener already exists when
     * initView runs.
     */
    init {
        initView(context)
    }
}
