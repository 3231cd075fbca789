/*
 * Renders the order information panel, taking each text, title, image address and visibility from
 * an OrderDetailInfoProcess supplied by the subclass. initViews inflates the layout once and
 * caches the child views. refresh then applies visibility, titles and texts, in that order, while
 * descendant focus is blocked. onClick handles taps on the copy button, the two picture previews,
 * the note and receiver edit controls and the receiver text. It ignores all of them unless the
 * process reports canInteract. Copy and note-edit taps are also reported through
 * OrderDetailTracker.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alvirel.common.ClipboardHelper
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.orderdetail.util.OrderDetailIntents
import com.dradevio.orderdetail.util.OrderDetailTracker
import com.dradevio.orderdetail.view.process.OrderDetailInfoProcess
import com.dradevio.orderlib.R
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory

/**
 * 订单信息
 *
 */
abstract class OrderDetailBaseInfoView(context: Context, attrs: AttributeSet?) : FrameLayout(
    context, attrs
), View.OnClickListener {
    /**
     * Set to the constructor context before any lookup; onClick uses it for the clipboard, picture
     * previews and the note editor.
     */
    var mContext: Context? = null

    // 收货地址信息
    private var addressLayout: View? = null

    // 收货地址
    private var addressContentView: TextView? = null

    // 收货人信息
    private var receiverView: TextView? = null
    private var receiverChangeView: View? = null

    // 加急服务
    private var urgentServiceView: View? =null

    // 订单ID
    private var orderIdView: TextView? = null
    /**
     * Its tap copies whatever text orderIdView currently shows.
     */
    private var orderIdCopyView: TextView? = null
    private var distanceView: TextView? = null
    private var notesContentView: TextView? = null
    private var distanceLayout: View? = null
    private var noteLayout: View? = null
    private var noteTitleView: TextView? = null
    private var notesChangeView: View? = null

    private var appointmentLayout: View? = null
    private var appointmentTitleView: TextView? = null
    private var appointmentContentView: TextView? = null
    private var pubTimeView: TextView? = null
    private var collectionLayout: View? = null
    private var collectionContentView: TextView? = null
    private var goodsWeightLayout: View? = null
    private var goodsWeightTitleView: TextView? = null
    private var goodsWeightContentView: TextView? = null
    private var transportTypeLayout: View? = null
    private var transportTypeContentView: TextView? = null
    private var goodsValueLayout: View? = null
    private var goodsValueContentView: TextView? = null
    /**
     * Goods pictures come in two groups; each has a layout, a thumbnail, a count and a preview
     * list in the process, and the user group also has its own title.
     */
    private var goodsPictureLayout: View? = null
    private var goodsPictureNumberView: TextView? = null
    private var goodsPictureLookView: ImageView? = null
    private var goodsPictureUserLayout: View? = null
    private var goodsPictureUserTitleView: TextView? = null
    private var goodsPictureUserLookView: ImageView? = null
    private var goodsPictureUserNumberView: TextView? = null

    /**
     * 获取订单数据，这里处理之外的所有事
     */
    abstract val orderInfoProcess: OrderDetailInfoProcess

    /**
     * orderInfoProcess is not read here, since subclass property initializers run only after this
     * block.
     */
    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        mContext = context
        val view = LayoutInflater.from(context).inflate(R.layout.include_order_detial, this)
        // A failed lookup is only printed, and the fields assigned after it stay null; refresh's
        // !! accesses then throw for those views, while its ?. accesses skip them.
        try {
            urgentServiceView = view.findViewById(R.id.urgentOrderServicePanelView)
            addressLayout = view.findViewById(R.id.ll_order_receiver_address)
            addressContentView = view.findViewById(R.id.tv_order_receiver_address_content)
            receiverView = view.findViewById(R.id.tv_order_receiver_content)
            // Listeners are attached once, for the six tappable views; onClick tells them apart by
            // reference identity.
            receiverView!!.setOnClickListener(this)
            receiverChangeView = view.findViewById(R.id.v_order_receiver_change)
            receiverChangeView!!.setOnClickListener(this)
            orderIdView = view.findViewById(R.id.order_id_content)
            orderIdCopyView = view.findViewById(R.id.order_id_copy)
            orderIdCopyView!!.setOnClickListener(this)
            distanceView = view.findViewById(R.id.order_distance_content)
            notesContentView = view.findViewById(R.id.notes_content)
            distanceLayout = view.findViewById(R.id.order_distance_layout)
            noteLayout = view.findViewById(R.id.note_layout)
            noteTitleView = view.findViewById(R.id.note_title)
            notesChangeView = view.findViewById(R.id.notes_change)
            notesChangeView!!.setOnClickListener(this)
            appointmentLayout = view.findViewById(R.id.appointment_layout)
            appointmentTitleView = view.findViewById(R.id.appointment_title)
            appointmentContentView = view.findViewById(R.id.appointment_content)
            pubTimeView = view.findViewById(R.id.pubtime_content)
            collectionLayout = view.findViewById(R.id.collection_layout)
            collectionContentView = view.findViewById(R.id.collection_content)
            goodsWeightLayout = view.findViewById(R.id.goods_weight_layout)
            goodsWeightTitleView = view.findViewById(R.id.goods_weight_title)
            goodsWeightContentView = view.findViewById(R.id.goods_weight_content)
            transportTypeLayout = view.findViewById(R.id.transport_type_layout)
            transportTypeContentView = view.findViewById(R.id.transport_type_content)
            goodsValueLayout = view.findViewById(R.id.goods_value_layout)
            goodsValueContentView = view.findViewById(R.id.goods_value_content)
            goodsPictureLayout = view.findViewById(R.id.goods_picture_layout)
            goodsPictureNumberView = view.findViewById(R.id.goods_picture_number)
            goodsPictureLookView = view.findViewById(R.id.goods_picture_look)
            goodsPictureLookView!!.setOnClickListener(this)
            goodsPictureUserLayout = view.findViewById(R.id.goods_picture_user_layout)
            goodsPictureUserTitleView = view.findViewById(R.id.goods_picture_user_title)
            goodsPictureUserLookView = view.findViewById(R.id.goods_picture_user_look)
            goodsPictureUserLookView!!.setOnClickListener(this)
            goodsPictureUserNumberView = view.findViewById(R.id.goods_picture_user_number)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies process values straight into the views, so a null string shows as empty text; both
     * thumbnails are loaded by ImageLoader from the process URLs.
     */
    private fun bindTexts() {
        orderIdView!!.text = orderInfoProcess.orderId
        pubTimeView!!.text = orderInfoProcess.pubTime
        goodsWeightContentView!!.text = orderInfoProcess.goodsWeight
        transportTypeContentView?.text = orderInfoProcess.transportType
        goodsValueContentView!!.text = orderInfoProcess.goodsValue
        collectionContentView!!.text = orderInfoProcess.collectionContent
        notesContentView!!.text = orderInfoProcess.notes
        distanceView!!.text = orderInfoProcess.distance
        appointmentContentView!!.text = orderInfoProcess.appointmentContent
        ImageLoader.with(context)
            .display(goodsPictureLookView, orderInfoProcess.goodsPictureUrl)
        goodsPictureNumberView!!.text = orderInfoProcess.goodsPictureNumber
        goodsPictureUserTitleView!!.text = orderInfoProcess.goodsPictureUserTitle
        ImageLoader.with(context)
            .display(goodsPictureUserLookView, orderInfoProcess.goodsPictureUserUrl)
        goodsPictureUserNumberView!!.text = orderInfoProcess.goodsPictureUserNumber
        addressContentView?.text = orderInfoProcess.addressContent
        receiverView?.text = orderInfoProcess.receiver
    }

    /**
     * Each visibility is taken from the process as the Int that View.setVisibility accepts;
     * nothing here derives it.
     */
    private fun bindVisibility() {
        distanceLayout!!.visibility = orderInfoProcess.distanceVisibility
        goodsWeightLayout!!.visibility = orderInfoProcess.goodsWeightVisibility
        transportTypeLayout!!.visibility = orderInfoProcess.transportTypeVisibility
        goodsValueLayout!!.visibility = orderInfoProcess.goodsValueVisibility
        collectionLayout!!.visibility = orderInfoProcess.collectionVisibility
        noteLayout!!.visibility = orderInfoProcess.noteVisibility
        notesChangeView!!.visibility = orderInfoProcess.notesChangeVisibility
        appointmentLayout!!.visibility = orderInfoProcess.appointmentVisibility
        goodsPictureLayout!!.visibility = orderInfoProcess.goodsPictureVisibility
        goodsPictureUserLayout!!.visibility = orderInfoProcess.goodsPictureUserVisibility
        addressLayout?.visibility = orderInfoProcess.addressVisibility
        receiverChangeView?.visibility = orderInfoProcess.receiverChangeVisibility
        urgentServiceView?.visibility = orderInfoProcess.urgentServiceVisibility
    }

    /**
     * Only these three titles are set from the process.
     */
    private fun bindTitles() {
        appointmentTitleView!!.text = orderInfoProcess.appointmentTitle
        goodsWeightTitleView!!.text = orderInfoProcess.goodsWeightTitle
        noteTitleView!!.text = orderInfoProcess.noteTitle
    }

    /**
     * Tags each event with the order type and status from the process, plus any extra fields in
     * map.
     */
    private fun reportStatistic(actionId: String, map: Map<String, Any>? = null) {
        OrderDetailTracker.track(
            context,
            actionId,
            orderInfoProcess.statisticOrderType,
            orderInfoProcess.statisticOrderStatus,
            map
        )
    }

    fun refresh() {
        // Focus is cleared and descendants are blocked while data is bound, so no child takes
        // focus during binding; the default focus rule is restored at the end.
        clearFocus()
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // Visibility is applied first, so rows are already shown or hidden when their titles and
        // texts change.
        bindVisibility()
        bindTitles()
        bindTexts()
        descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
    }

    override fun onClick(v: View?) {
        // When canInteract is false, every tap on the panel is ignored, the copy button included.
        if(orderInfoProcess.canInteract) {
            if (v === orderIdCopyView) {
                reportStatistic("order_details_page_copy_click", null)
                if (orderIdView != null) {
                    // The id comes from the displayed text, so it matches what the last refresh
                    // showed.
                    val orderId = orderIdView!!.text.toString()
                    ClipboardHelper.copyToClipboard(mContext, "text", orderId, "复制成功")
                }
            } else if (v === goodsPictureLookView) {
                // Each preview opens at index 0 of the picture list for its group.
                val intent = IntentFactory.createImagePreviewIntent(mContext!!,orderInfoProcess.goodsPictureList,0)
                ActivityLauncher.startActivity(mContext,intent)
            } else if (v === goodsPictureUserLookView) {
                val intent = IntentFactory.createImagePreviewIntent(mContext!!,orderInfoProcess.goodsPictureUserList,0)
                ActivityLauncher.startActivity(mContext,intent)
            } else if (v === notesChangeView) {
                reportStatistic("order_details_page_edit_remark_click", null)
                val intent = OrderDetailIntents.createRemarkIntent(mContext,orderInfoProcess.orderNo)
                ActivityLauncher.startActivity(mContext,intent)
            } else if (v === receiverChangeView) {
                // Uses the view's context rather than mContext, and both hold the constructor
                // context; it opens the same remark screen as the notes control, for the order
                // number.
                val intent = OrderDetailIntents.createRemarkIntent(context,orderInfoProcess.orderNo)
                ActivityLauncher.startActivity(context,intent)
            } else if (v === receiverView) {
                // The toast shows receiverName, not the full receiver line that bindTexts puts in
                // this view.
                ToastUtils.showToast(context, orderInfoProcess.receiverName)
            }
        }
    }
}
