package com.milanix.paotui.customer.view

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.EditText
import com.dradevio.multiorder.R
import com.milanix.paotui.customer.activity.SellerAddOrderItemActivity

/**
 * 添加备注: edits the note ("comment") of one order of a shop; confirming writes it into the
 * order's map and refreshes the order page's note line.
 */
class ItemEditDialog(
    private val activity: SellerAddOrderItemActivity,
    private val orderItem: HashMap<String, String>
) : Dialog(activity) {

    private val commentEdit: EditText

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_item_edit)
        commentEdit = findViewById(R.id.comment_edit)
        commentEdit.setText(orderItem["comment"])
        findViewById<View>(R.id.comment_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.comment_sure).setOnClickListener {
            orderItem["comment"] = commentEdit.text.toString().trim()
            activity.refreshCommentView()
            dismiss()
        }
    }
}
