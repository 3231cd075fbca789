package com.milanix.paotui.customer.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.activity.SellerRegisterActivity
import com.milanix.paotui.customer.asyn.net.ShopCategoryTask
import com.milanix.paotui.lib.util.ToastUtils

/**
 * 经营类别弹框: the business categories the server offers, shown in a [ConditionView] of [type]
 * (1: one at a time). The one chosen goes to the register page
 * ([SellerRegisterActivity.updateRegisterInfo]) when the user confirms.
 */
class CategoryDialog(private val host: Context?, private val type: Int) : Dialog(host!!) {

    private val titleView: TextView
    private val conditionView: ConditionView
    private var categoryTask: ShopCategoryTask? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_category)
        titleView = findViewById(R.id.category_title)
        conditionView = findViewById(R.id.category_list)
        findViewById<View>(R.id.category_sure).setOnClickListener { chooseCategory() }
        loadCategories()
    }

    fun setDialogTitle(title: String?) {
        titleView.text = title
    }

    private fun loadCategories() {
        categoryTask = ShopCategoryTask(host, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                if (connection is ShopCategoryTask) {
                    conditionView.setData(connection.categories, type, null)
                }
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                ToastUtils.showToast(host, code?.message)
            }
        })
        categoryTask!!.request()
    }

    /** Hands the selected category (its "ID" and "Title") to the register page; none: just closes. */
    private fun chooseCategory() {
        val category = conditionView.selectCategory
        if (category != null && host is SellerRegisterActivity) {
            host.updateRegisterInfo(category["ID"], category["Title"])
        }
        dismiss()
    }

    fun onDestroy() {
        categoryTask?.cancel()
        categoryTask = null
    }
}
