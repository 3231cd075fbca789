/*
 * Shows an entry with a tips line and an open button, whose layout the generated binding inflates
 * straight into this LinearLayout.
 */
package com.dradevio.addorderui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.addorderui.R
import com.dradevio.addorderui.databinding.AddorderUPlusOpenViewBinding
import com.dradevio.util.TextStyler

/**
 * U+ 开通入口 View
 */
class AddOrderUPlusOpenView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private val binding: AddorderUPlusOpenViewBinding =
        AddorderUPlusOpenViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * A null or blank text hides the whole view; otherwise the text goes to
     * TextStyler.styleBracedText with the dimension and color resources and a final argument of 1.
     */
    fun setTipsText(text: String?) {
        if (text.isNullOrBlank()) {
            visibility = GONE
        } else {
            visibility = VISIBLE;
            val txt: TextView = binding.describeView
            txt.text =
                TextStyler.styleBracedText(context, text, R.dimen.content_12dp, R.color.text_Color_FF2A1C, 1)
        }
    }

    /**
     * The listener, null included, is passed straight to the open view's setOnClickListener.
     */
    fun setOpenViewClickListener(listener: View.OnClickListener?) {
        binding.openView.setOnClickListener(listener)
    }

}
