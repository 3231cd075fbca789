/*
 * Shows a housekeeping section in one of two modes for a CommonAdBean. In the plain mode, the
 * inflated layout shows a title, an optional more button and a HomeHousekeepingItemView bound by
 * the ad's style. In Tangram mode, the inflated children are removed and a Tangram model chosen by
 * style renders into this view. The inflatedViewsRemoved flag ties the modes together: a later
 * plain bind re-inflates the layout and re-attaches the item listener. Load failures, empty loads,
 * unknown styles and ads without items hide the whole view.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.CommonAdBean
import com.dradevio.home.main.R
import com.dradevio.tangram.UUTangram
import com.dradevio.tangramui.model.CommentRewardUserInfoFormatter
import com.dradevio.tangramui.model.TangramModel
import com.dradevio.tangramui.model.TangramStyle1Model
import com.dradevio.tangramui.model.TangramStyle3Model
import com.dradevio.tangramui.model.TangramStyle4Model
import com.dradevio.tangramui.tool.TangramTool
import com.dradevio.view.OnMainListItemClickListener
import com.dradevio.view.OnMainMoreClickListener
import listener.TangramClickListener
import listener.TangramLoadListener

class HomeHouseKeepingView(context: Context,attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private lateinit var titleView : TextView
    private lateinit var moreView : ImageView
    private lateinit var housekeepingView : HomeHousekeepingItemView
    /**
     * Set once Tangram mode has removed the inflated children, which leaves the lateinit views
     * detached from this layout.
     */
    private var inflatedViewsRemoved = false
    init {
        initViews(context)
    }

    // Picks the Tangram model that matches the ad style
    private fun createItemView(style: Int): TangramModel? {
        // Styles 1 to 4 map to their models; any other value returns null, which bindTangram
        // handles by hiding the view.
        return when (style) {
            1  -> TangramStyle1Model(
                context
            )
            2  ->
                CommentRewardUserInfoFormatter(
                    context
                )
            3 -> TangramStyle3Model(context)
            4 -> TangramStyle4Model(context)
            else -> null
        }
    }
    private  fun hide() {
        visibility = GONE
    }
    /**
     * Inflates with this as the parent and looks up the three children again, so it must run
     * before bindMore each time the children were removed.
     */
    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(com.dradevio.home.main.R.layout.view_home_housekeeping,this);
        titleView = findViewById(com.dradevio.home.main.R.id.img_home_housekeeping_title)
        moreView = findViewById(com.dradevio.home.main.R.id.img_home_housekeeping_more)
        housekeepingView = findViewById(com.dradevio.home.main.R.id.view_housekeeping)
    }
    /**
     * Tapping more forwards the bound ad to the more listener; the item view then binds the ad's
     * items using its style.
     */
    private fun bindMore(commonAdBean: CommonAdBean) {
        moreView.setOnClickListener {
            onMainMoreClickListener?.onMoreClick(moreView,commonAdBean)
        }
        // A showMore of 0 hides the button; any other value shows it.
        moreView.visibility = if (commonAdBean.getShowMore() == 0) GONE else VISIBLE
        titleView.text = commonAdBean.getContent()
        housekeepingView.bindByStyle(commonAdBean.getStyle(),commonAdBean.getItems(),commonAdBean)
    }
    /**
     * The float is passed straight to render as the width, which bind receives as screenWidthDp.
     */
    private fun bindTangram(
        commonAdBean: CommonAdBean,
        f: Float
    ) {
        // Clears the inflated layout so only the Tangram output occupies this view.
        removeAllViews()
        inflatedViewsRemoved = true
        val templateId: String = TangramTool.build(commonAdBean)
        val model = createItemView(commonAdBean.getStyle())
        if (model != null) {
            UUTangram(context, model)
                .setEventListener(
                    object  : TangramLoadListener {
                        override fun onLoadStart() {
                        }

                        override fun onLoadFinish() {
                        }

                        // A failed or empty load hides the section rather than leaving an empty
                        // area.
                        override fun onLoadFailed() {
                            hide()
                        }

                        override fun onLoadEmpty() {
                            hide()
                        }
                    }
                )
                .setCallback(
                    object : TangramClickListener {
                        override fun onClick(
                            type: String?,
                            data: String?,
                            extra: String?,
                        ) {
                            // Fields are read from the click's data string, and the same values go
                            // into the analytics map.
                            val tangramTool = TangramTool.parse(data)
                            val jumpPageUrl: String = tangramTool.jumpPageUrl()
                            val clickEvent: String = tangramTool.clickEvent()
                            val activityName: String = tangramTool.activityName()
                            val formatType: String = tangramTool.formatType()
                            val activityId: String = tangramTool.activityId()
                            onMainListItemClickListener?.onItemClick(
                                jumpPageUrl, if (clickEvent.isNotEmpty())
                                    clickEvent else "rubik_recommended_click", mapOf(
                                    "jump_page_url" to jumpPageUrl,
                                    "activity_name" to activityName,
                                    "format_type" to formatType,
                                    "activity_id" to activityId
                                )
                            )
                        }
                    }
                )
                .render(this, f, null)
                .setTemplateId(templateId)
                .cancelLoading()

        } else {
           hide()
        }
    }
    var onMainListItemClickListener: OnMainListItemClickListener? = null

    /**
     * Sets the listener both here for Tangram clicks and on the current item view for plain
     * clicks.
     */
    fun bindItemClickListener(listener: OnMainListItemClickListener?) {
        onMainListItemClickListener = listener
        housekeepingView.onMainListItemClickListener = listener
    }
    var onMainMoreClickListener : OnMainMoreClickListener? = null

    /**
     * An ad with no items hides the view, whatever the mode; otherwise the view is made visible
     * before binding.
     */
    fun bind(commonAdBean: CommonAdBean,showTangram : Boolean,screenWidthDp:Float) {
            if (commonAdBean.getItems().size > 0) {
                visibility = VISIBLE
                if (showTangram) {
                    bindTangram(commonAdBean, screenWidthDp)
                }else {
                    // After a Tangram bind the children are gone, so the layout is rebuilt before
                    // bindMore uses the views.
                    if (inflatedViewsRemoved) {
                        removeAllViews()
                        initViews(context)
                        // The re-inflated item view is a new instance and would otherwise lose the
                        // listener set through bindItemClickListener.
                        housekeepingView.onMainListItemClickListener = onMainListItemClickListener
                        inflatedViewsRemoved = false
                    }
                    bindMore(commonAdBean)
                }
            }else {
               hide()
            }
    }

}
