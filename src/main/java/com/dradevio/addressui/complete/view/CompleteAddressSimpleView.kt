/*
 * A compact summary card for one address. setAddressType stores the type and picks the icon, title
 * background and card background: type 1 gets the end drawables and any other value the start
 * ones. bindData builds the title from AddressCompleteUtil using the stored addressType, so
 * calling setAddressType first keeps the title in line with the styling. The address panel is
 * shown only when the input carries a selected item.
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
import com.dradevio.addressui.R
import com.dradevio.addressui.complete.util.AddressCompleteUtil
import com.dradevio.bean.AddressBean
import model.AddressInputData

/**
 * 描述：简单视图
 */
class CompleteAddressSimpleView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView:TextView

    private val titleBgView:View

    private val iconView:View

    private val addressTitleView:TextView

    private val nameAndPhoneView:TextView

    private val addressPanel:View

    /**
     * Stays 1 until setAddressType is called, and it feeds the title lookup in bindData.
     */
    private var addressType = 1

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.complete_address_simple_layout, this)
        titleView = findViewById(R.id.simpleTitleView)
        titleBgView = findViewById(R.id.simpleTitleViewBg)
        iconView = findViewById(R.id.simpleIconView)
        addressTitleView = findViewById(R.id.simpleAddressTitleView)
        nameAndPhoneView = findViewById(R.id.simpleNameAndPhoneView)
        addressPanel = findViewById(R.id.simpleAddressPanel)
    }

    fun setAddressType(type:Int){
        addressType = type
        iconView.setBackgroundResource(
            if (type == 1) R.drawable.icon_complete_address_end else R.drawable.icon_complete_address_start)
        titleBgView.setBackgroundResource(
            if (type == 1) R.drawable.rect_gradient_ff8833_ff6900 else R.drawable.rect_gradient_666666_1a1a1a)
        if(type == 1){
            setBackgroundResource(R.drawable.bg_complete_address_simple_end)
        }else{
            setBackgroundResource(R.drawable.bg_complete_address_simple_start)
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindData(addressBean: AddressBean?, input: AddressInputData?) {
        titleView.text = AddressCompleteUtil.getTitle(addressType, addressBean)
        val item = input?.selectedItem
        if (item != null) {
            // Builds "name（district）" with full-width brackets; for example, name A and district B
            // give "A（B）". A null name starts the text empty, and an empty district adds no
            // brackets.
            val titleBuilder = StringBuilder(item.name ?: "")
            if (!TextUtils.isEmpty(item.district)) {
                titleBuilder.append("（").append(item.district).append("）")
            }
            addressTitleView.text = titleBuilder.toString()
            val firstText = input?.getFirstText()
            val lastText = input?.getSecondText()
            // The space is added only after a non-empty first text; for example, an empty first
            // text with "X" as second yields "X" with no leading space.
            nameAndPhoneView.text = StringBuilder()
                .append(firstText.orEmpty())
                .append(if (!TextUtils.isEmpty(firstText)) " " else "")
                .append(lastText.orEmpty())
                .toString()
            // The line is hidden only when both parts are empty.
            nameAndPhoneView.visibility =
                if (TextUtils.isEmpty(firstText) && TextUtils.isEmpty(lastText)) GONE else VISIBLE
            addressPanel.visibility = VISIBLE
            // Both branches set the same bottom padding of content_14dp and keep the start, top
            // and end padding.
            setPadding(
                paddingStart,
                paddingTop,
                paddingEnd,
                resources.getDimensionPixelSize(R.dimen.content_14dp)
            )
        } else {
            setPadding(
                paddingStart,
                paddingTop,
                paddingEnd,
                resources.getDimensionPixelSize(R.dimen.content_14dp)
            )
            addressPanel.visibility = GONE
        }
    }

}
