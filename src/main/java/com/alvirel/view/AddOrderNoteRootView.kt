/*
 * Builds the order form's note card from one inflated layout. It holds a title, an editable note
 * field, a strip of quick-note chips and an image-upload area. Tapping a chip appends its text to
 * the note, and chip and upload clicks are also passed on to onNoteViewClickListener. bindOrder
 * fills the title, hint and text from an AddOrderModel, then calls bindOrderDetails with a null
 * PriceBean. bindOrderDetails can be called again later with a price, and bindUploadImage
 * refreshes only the images.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alvirel.bean.AddOrderModel
import com.milanix.paotui.customer.PriceBean
import com.milanix.paotui.customer.model.GoodType
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.addorderui.view.GoodsDialogUploadImageView
import com.dradevio.order.utils.OrderVipUtils
import com.dradevio.order.utils.SendTypeChecker
import com.dradevio.uufreight.R
import com.dradevio.util.OrderTypeUtil
import libview.UUCardView

/**
 * 备注容器view
 */
class AddOrderNoteRootView(
    context: Context,
    attrs: AttributeSet?
) :
    UUCardView(context, attrs) {

    /** 备注标题  */
    private var titleView: TextView? = null

    /** 备注  */
    private var contentView: EditText? = null

    /**
     * Quick-note chips. They are hidden when the order's GoodType is null, has no quick notes, or
     * the order passes OrderVipUtils.isVipOrder.
     */
    private var quiresView: OrderQuiresView? = null

    /**
     * Receives both the PriceBean and the model in bindOrderDetails, but only the model in
     * bindUploadImage.
     */
    private var uploadImageView: GoodsDialogUploadImageView? = null

    /**
     * Set by the host. When it is null, a quick-note tap still updates the note field, but nobody
     * else is told.
     */
    var onNoteViewClickListener: NoteViewClickListener? = null

    init {
        var panelType = 0
        attrs?.run {
            // Reads the single integer attribute at index 0 of the styleable. It stays 0 when
            // attrs is null or the attribute is unset.
            val a = context.obtainStyledAttributes(attrs, com.milanix.paotui.customer.R.styleable.AddOrderNoteRootView)
            panelType = a.getInt(0,0)
            // The TypedArray must be recycled after use, so it is released here once the value has
            // been copied out.
            a.recycle()
        }
        initViews(panelType)
    }

    private fun initViews(panelType: Int) {
        LayoutInflater.from(context).inflate(R.layout.view_addorder_buy_note_panel, this)
        titleView = findViewById(R.id.noteTitleView)
        contentView = findViewById(R.id.noteContentView)
        quiresView = findViewById(R.id.orderQuiresView)
        // Appends the tapped text after the current note, separated by a space, and then trims.
        // For example, "abc" plus "x" gives "abc x", and an empty note plus "x" gives " x", which
        // trims to "x".
        quiresView?.setRequireClickCallback(object : OrderQuiresView.OnNoteClickListener {
            override fun onNoteClick(text: String?) {
                val editText = contentView
                if (editText != null) {
                    // 追加快捷备注并去掉首尾空白
                    editText.setText("${contentView?.text} $text".trim { it <= ' ' })
                }
                // Runs after setText, so it acts on the updated text rather than the old one.
                ToastUtils.moveCursorToEnd(contentView)
                // The listener gets only the tapped chip text, not the whole combined note.
                onNoteViewClickListener?.onQuickNoteSelected(text)
            }
        })
        uploadImageView = findViewById(R.id.userUpImageView)
        // The image index from the upload view is forwarded unchanged.
        uploadImageView?.setUploadOnClickListener { index ->
            onNoteViewClickListener?.onUploadImageClick(index)
        }
    }

    /**
     * Send types 7, 1/5 and 4 each get their own title; any other type keeps the layout's title.
     * The field is re-enabled first because bindOrder may have disabled it for a previous VIP
     * order shown in this same view.
     */
    private fun updateNoteTitle(orderType: Int, panelType: Int) {
        contentView?.isEnabled = true
        when (orderType) {
            7 -> titleView?.text = "请写明要帮你做的事情："
            1, 5 -> {
                titleView?.text = "请写明要购买的商品："
                contentView?.isEnabled = true
            }
            4 -> {
                titleView?.text = "请写明要排队的具体情况："
            }
        }
        // The send-type hint is only a default. bindOrderDetails replaces it when the GoodType
        // supplies its own hint.
        contentView?.hint = SendTypeChecker.getNoteHint(orderType)
    }

    /**
     * Each call adds another watcher. Nothing here removes them.
     */
    fun addContentTextWatcher(watcher: @JvmSuppressWildcards TextWatcher?) {
        contentView?.addTextChangedListener(watcher)
    }

    /**
     * The steps run in this order: title and hint, text, cursor, details, then either disable or
     * focus. A null order clears only the text, so the title, hint and chips keep their previous
     * state.
     */
    fun bindOrder(order: @JvmSuppressWildcards AddOrderModel?) {
        if (order != null) {
            updateNoteTitle(order.getSendType(), order.getPriceUserLevel())
            contentView?.setText(order.getNote())
            ToastUtils.moveCursorToEnd(contentView)
            bindOrderDetails(null, order)
            // vip
            if (OrderVipUtils.isVipOrder(order)) {
                // This runs after updateNoteTitle, which always re-enables the field, so a VIP
                // order ends up read-only.
                contentView?.isEnabled = false
            } else {
                val type = order.getSendType()
                if (OrderTypeUtil.isNoteFocusType(type) || OrderTypeUtil.isNoteInputType(type)) {
                    // Focus is posted to the field with a 300 ms delay, so it runs later on the UI
                    // thread rather than during binding.
                    contentView?.postDelayed({ focusContentView(this) }, 300L)
                }
            }
        } else {
            contentView?.setText("")
        }
    }

    companion object {

        /**
         * 让备注输入框获取焦点并弹出键盘
         */
        private fun focusContentView(view: AddOrderNoteRootView) {
            // Both focus flags are set before requestFocus, because a view that is not focusable
            // cannot take focus.
            view.contentView?.isFocusable = true
            view.contentView?.isFocusableInTouchMode = true
            view.contentView?.requestFocus()
            ToastUtils.showSoftInput(view.context, view.contentView)
        }
    }

    /**
     * Delegates directly to the upload view. A null order is passed through as is.
     */
    fun bindUploadImage(order: @JvmSuppressWildcards AddOrderModel?) {
        uploadImageView?.refreshImages(order)
    }

    /**
     * Hint precedence is the GoodType's own non-empty hint, otherwise the send-type hint. When the
     * GoodType is null or the order is VIP, the hint is left unchanged and the chips are hidden.
     * The upload view is bound in every case.
     */
    fun bindOrderDetails(priceBean: PriceBean?, addOrderModel: @JvmSuppressWildcards AddOrderModel) {
        val goodType: GoodType? = addOrderModel.getGoodType()
        if (goodType != null && !OrderVipUtils.isVipOrder(addOrderModel)) {
            if (!TextUtils.isEmpty(goodType.getNoteHint())) {
                contentView?.hint = goodType.getNoteHint()
            } else {
                contentView?.hint = SendTypeChecker.getNoteHint(addOrderModel.getSendType())
            }

            quiresView?.run {
                val notes = goodType.getQuickNotes()
                visibility = if (notes != null && !notes.isEmpty()) View.VISIBLE else View.GONE
            }
            // The notes are set even when the list is null or empty; in that case the strip was
            // just hidden above.
            quiresView?.setNotes(goodType.getQuickNotes())
        } else {
            quiresView?.visibility = View.GONE
        }
        uploadImageView?.bindUploadInfo(priceBean, addOrderModel)
    }

    /**
     * Host callbacks for the upload-image and quick-note taps.
     */
    interface NoteViewClickListener {
        fun onUploadImageClick(index: Int)
        fun onQuickNoteSelected(text: String?)
    }
}
