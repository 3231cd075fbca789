/*
 * Shows a dismissible card for a previously used address and reports whether the user takes it or
 * dismisses it. bindItem stores the item and hides the whole view unless the item has both a
 * coordinate and a name; otherwise it fills an address line and a tag/uid line. Tapping the card
 * passes the stored item to useAddressListener, while tapping the close view hides the card with
 * an animation and calls abandonAddressListener.
 */
package com.dradevio.addressui.complete.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.addressui.R
import com.dradevio.anim.AnimUtil

class CompleteAddressLastUsedView : LinearLayout {

    private val rightCloseView: View
    private val simpleAddressView: TextView
    private val simpleNameAndPhoneView: TextView

    var useAddressListener: ((item: SearchResultItem?) -> Unit)? = null

    var abandonAddressListener: (() -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.complete_address_last_used_view,this)
        simpleAddressView = findViewById(R.id.simpleAddress)
        simpleNameAndPhoneView = findViewById(R.id.simpleNameAndPhone)
        rightCloseView = findViewById(R.id.rightClose)
        setBackgroundResource(R.drawable.rect_f6f6f6_8dp)
        // Click listeners are not attached in the layout editor preview.
        if (!isInEditMode) {
            bindClickListeners()
        }
    }

    private fun animateShow() {
        AnimUtil.getInstance().showView(this)
    }

    private fun animateHide() {
        AnimUtil.getInstance().hideView(this)
    }

    private fun bindClickListeners() {
        rightCloseView.setOnClickListener { v ->  onAbandonClicked(this,v) }
        setOnClickListener { v -> onUseClicked(this,v) }
    }

    /**
     * The hide animation starts before the callback is invoked.
     */
    private fun onAbandonClicked(lastUsedView: CompleteAddressLastUsedView, view: View) {
        lastUsedView.animateHide()
        lastUsedView.abandonAddressListener?.invoke()
    }

    private fun onUseClicked(lastUsedView: CompleteAddressLastUsedView, view: View) {
        lastUsedView.animateShow()
        // Passes the item from the last bindItem call, which is null if nothing was bound.
        lastUsedView.useAddressListener?.invoke(lastUsedView.lastUsedItem)
    }

    private var lastUsedItem: SearchResultItem? = null

    @SuppressLint("SetTextI18n")
    fun bindItem(item: SearchResultItem?) {
        lastUsedItem = item
        // lastUsedItem is set before this check, so even a rejected item replaces the previous
        // one.
        if (item?.coordinate.isNullOrEmpty() || item?.name.isNullOrEmpty()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        val simpleAddress = item?.name
        val district = item?.district
        // The name is followed by the district in full-width parentheses, e.g. name "X" and
        // district "Y" give "X（Y）"; an empty district gives just "X".
        simpleAddressView.text = "$simpleAddress${if (TextUtils.isEmpty(district)) {
            ""
        } else {
            "（$district）"
        }
        }"
        val tag_text = item?.tagText
        val uid = item?.uid
        // A single space separates tag and uid only when the tag is non-empty, e.g. tag "T" and
        // uid "9" give "T 9", and an empty tag gives "9".
        simpleNameAndPhoneView.text = "$tag_text${if (!TextUtils.isEmpty(tag_text)){
            " "
        }else {
            ""
        }}$uid"
    }
}
