package com.dradevio.easeim.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The one-line notice of a red packet taken ("你领取了…发的"). */
class UuGrabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun setGrabText(text: String?) {
        this.text = text
    }
}
