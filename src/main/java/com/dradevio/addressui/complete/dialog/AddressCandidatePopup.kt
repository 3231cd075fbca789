/*
 * Shows recognized address candidates as a drop-down under an anchor view. show rebuilds one row
 * per non-null item inside the popup's own vertical LinearLayout. A row tap passes its item to the
 * selection listener and then dismisses the popup, and every dismissal reports false to the
 * visibility listener. Listeners are read at the moment of each event, so they can be set before
 * or after show.
 */
package com.dradevio.addressui.complete.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.dradevio.addressui.R
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * The addresses recognized in a text, shown under the address line to pick one: a pick goes to
 * [setOnAddressSelectedListener] and closes the popup; showing and closing go to
 * [setOnVisibilityChangeListener].
 */
class AddressCandidatePopup(private val activity: Activity) : PopupWindow(
    LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL },
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
) {
    private var selectedListener: ((SearchResultItem?) -> Unit)? = null
    private var visibilityListener: ((Boolean) -> Unit)? = null

    init {
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // Fires on every dismissal, including the one after a row tap, which follows the selection
        // report.
        setOnDismissListener { visibilityListener?.invoke(false) }
    }

    fun setOnAddressSelectedListener(listener: (SearchResultItem?) -> Unit) {
        selectedListener = listener
    }

    fun setOnVisibilityChangeListener(listener: (Boolean) -> Unit) {
        visibilityListener = listener
    }

    /** Lists [items] (name and address each) under [anchor]. */
    fun show(anchor: View, items: List<SearchResultItem?>) {
        val container = contentView as LinearLayout
        // Rows from an earlier call are dropped first; an empty or all-null list still shows an
        // empty popup.
        container.removeAllViews()
        items.filterNotNull().forEach { item ->
            val row = LayoutInflater.from(activity).inflate(R.layout.complete_address_location_item_view, container, false)
            row.findViewById<TextView>(R.id.addressTitleView).text = item.name
            row.findViewById<TextView>(R.id.addressDetailView).text = item.address
            row.setOnClickListener {
                selectedListener?.invoke(item)
                dismiss()
            }
            container.addView(row)
        }
        // A finishing activity gets neither the popup nor the true report.
        if (activity.isFinishing) return
        showAsDropDown(anchor)
        visibilityListener?.invoke(true)
    }
}
