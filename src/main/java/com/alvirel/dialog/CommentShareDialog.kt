/*
 * Shows the order's comment as a card in a dialog. setData stores the order and lines, and
 * onCreate inflates the layout and wires the buttons. Both call bind, so the data may be given
 * before or after the dialog is created.
 */
package com.alvirel.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.alvirel.comdialog.v2.BaseDialog
import com.alvirel.view.CommentShareView
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.model.OrderModel

/**
 * After a five-star comment: the comment as a card ([CommentShareView]) with a button that shares
 * it, and one that closes the dialog.
 */
class CommentShareDialog(activity: Activity?) : BaseDialog(activity!!) {

    interface OnShareClickListener {
        fun onShareClick(shareView: CommentShareView?)
    }

    private var orderModel: OrderModel? = null
    private var contents: MutableList<String> = mutableListOf()
    private var listener: OnShareClickListener? = null
    private var shareView: CommentShareView? = null

    fun setData(orderModel: OrderModel?, contents: MutableList<String>) {
        this.orderModel = orderModel
        this.contents = contents
        bind()
    }

    fun setOnShareClickListener(listener: OnShareClickListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_comment_share)
        super.onCreate(savedInstanceState)
        shareView = findViewById(R.id.comment_share_view)
        // The listener is read at tap time, so one set after creation still gets the tap, with the
        // card view or null.
        findViewById<View>(R.id.comment_share_button)?.setOnClickListener { listener?.onShareClick(shareView) }
        findViewById<View>(R.id.comment_share_close)?.setOnClickListener { dismiss() }
        bind()
    }

    private fun bind() {
        // With no order nothing is bound. Before onCreate shareView is null, so the card is filled
        // by onCreate's own bind.
        val order = orderModel ?: return
        shareView?.bindOrder(order, contents)
    }
}
