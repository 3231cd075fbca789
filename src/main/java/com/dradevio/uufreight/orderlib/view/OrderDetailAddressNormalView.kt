/*
 * Shows an order's start and end addresses, each with an icon, a title, a text line and a change
 * button that opens an address-change screen. bindProcess drives the view from an AddressProcess:
 * it sets the icons and start-row visibility first, then the texts, then the change buttons. Each
 * change button holds its AddressChangeIntentModel in its view tag, and onClick reads that tag to
 * build and launch the intent. Clicks on the address texts reach onClick but do nothing.
 */
package com.dradevio.uufreight.orderlib.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.uufreight.bean.intentmodel.AddressChangeIntentModel
import com.dradevio.uufreight.orderlib.R
import com.dradevio.orderdetail.util.OrderDetailIntents
import com.dradevio.uufreight.util.common.ActivityLauncher
import process.AddressProcess

class OrderDetailAddressNormalView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs),
    View.OnClickListener {

    /**
     * initViews sets every reference once. A reference is null only if the layout lacks that id,
     * and the !! calls below fail during construction if a clickable view is missing.
     */
    private var startLayout: View? = null
    private var startIcon: View? = null
    private var startTitle: TextView? = null
    private var startContent: TextView? = null
    private var startChange: View? = null
    private var endLayout: View? = null
    private var endIcon: View? = null
    private var endTitle: TextView? = null
    private var endContent: TextView? = null
    private var endChange: View? = null

    init {
        orientation = VERTICAL
        initViews(context)
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.freight_order_detail_view_address_normal, this)

        startLayout = findViewById(R.id.ll_address_start)
        startIcon = findViewById(R.id.icon_address_start)
        startTitle = findViewById(R.id.tv_address_title_start)
        startContent = findViewById<TextView>(R.id.tv_address_content_start)!!.apply {
            setOnClickListener(this@OrderDetailAddressNormalView)
        }
        startChange = findViewById<View>(R.id.view_address_change_start)!!.apply {
            setOnClickListener(this@OrderDetailAddressNormalView)
        }

        endLayout = findViewById(R.id.ll_address_end)
        endIcon = findViewById(R.id.icon_address_end)
        endTitle = findViewById(R.id.tv_address_title_end)
        endContent = findViewById<TextView>(R.id.tv_address_content_end)!!.apply {
            setOnClickListener(this@OrderDetailAddressNormalView)
        }
        endChange = findViewById<View>(R.id.view_address_change_end)!!.apply {
            setOnClickListener(this@OrderDetailAddressNormalView)
        }
    }

    /**
     * Both buttons are shown only when show is true and intentData is non-null; in that case both
     * get the same model as their tag. Otherwise both are hidden, and any earlier tag is left in
     * place.
     */
    private fun updateChangeButtons(show: Boolean, intentData: AddressChangeIntentModel?) {
        startChange?.apply {
            visibility = if (show && intentData != null) {
                tag = intentData
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        endChange?.apply {
            visibility = if (show && intentData != null) {
                tag = intentData
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Hiding the start layout removes the whole start row. An icon resource of zero or less is
     * skipped, so that icon keeps its previous background.
     */
    private fun updateIcons(
        hideStartLayout: Boolean,
        startIconRes: Int,
        endIconRes: Int
    ) {
        startLayout?.apply {
            visibility = if (hideStartLayout) View.GONE else View.VISIBLE
        }
        startIcon?.apply {
            if (startIconRes > 0) {
                setBackgroundResource(startIconRes)
            }
        }
        endIcon?.apply {
            if (endIconRes > 0) {
                setBackgroundResource(endIconRes)
            }
        }
    }

    /**
     * A non-empty label goes before its content with one space, so label "A" and content "B St"
     * give "A B St". A null or empty label shows the content alone. Null or empty content hides
     * its text view. Each text view's tag holds the bare content without the label.
     */
    fun bindAddress(
        startTitle: String?,
        startLabel: String?,
        startContent: String?,
        endTitle: String?,
        endLabel: String?,
        endContent: String?
    ) {
        this.startTitle?.text = startTitle
        this.startContent?.apply {
            visibility = if (TextUtils.isEmpty(startContent)) View.GONE else View.VISIBLE
            tag = startContent
            if (TextUtils.isEmpty(startLabel)) {
                text = startContent
            } else {
                text = String.format("%s %s", startLabel, startContent)
            }
        }
        this.endTitle?.text = endTitle
        this.endContent?.apply {
            visibility = if (TextUtils.isEmpty(endContent)) View.GONE else View.VISIBLE
            tag = endContent
            if (TextUtils.isEmpty(endLabel)) {
                text = endContent
            } else {
                text = String.format("%s %s", endLabel, endContent)
            }
        }
    }

    /**
     * The wrapper's isForbidLine decides whether the start row is hidden, and isOldOrder decides
     * whether the change buttons may show.
     */
    fun <T> bindProcess(wrapper: AddressProcess<T>) {
        updateIcons(wrapper.isForbidLine(), wrapper.getStartIconId(), wrapper.getEndIconId())
        bindAddress(
            wrapper.getStartTitle(),
            wrapper.getStartSenderName(),
            wrapper.getStartAddress(),
            wrapper.getEndTitle(),
            wrapper.getEndSenderName(),
            wrapper.getEndAddress()
        )
        updateChangeButtons(wrapper.isOldOrder(), wrapper.getChangeIntentModel())
    }

    /**
     * Only a change button whose tag is an AddressChangeIntentModel starts an activity. A tag of
     * another type, or a null view, does nothing.
     */
    override fun onClick(v: View?) {
        val intentData = v?.tag
        when (v) {
            startContent, endContent -> {}
            startChange, endChange -> {
                if (intentData is AddressChangeIntentModel) {
                    val intent = OrderDetailIntents.getChangeAddressIntent(context, intentData)
                    ActivityLauncher.startActivity(context, intent)
                }
            }

            else -> {}
        }
    }
}
