/*
 * Holds a fixed tips layout: the generated binding inflates it straight into this FrameLayout at
 * construction, and the view offers no methods to change its content.
 */
package com.dradevio.addorderui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dradevio.addorderui.databinding.AddorderMoreServiceTipsViewBinding

class AddOrderMoreServiceTipsView(
    mContext: Context, attrs: AttributeSet?
) :
    FrameLayout(mContext, attrs) {

    private val binding: AddorderMoreServiceTipsViewBinding =
        AddorderMoreServiceTipsViewBinding.inflate(LayoutInflater.from(mContext), this, true)
}
