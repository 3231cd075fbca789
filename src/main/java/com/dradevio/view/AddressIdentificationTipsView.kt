/*
 * Shows a tip text with a close button; tapping close hides the view and then calls
 * closeClickListener.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dradevio.ui.R

class AddressIdentificationTipsView: FrameLayout {


    private lateinit var closeView: View
    private lateinit var tipContent: TextView
    var closeClickListener: (() -> Unit)? = null

    constructor(context : Context,attrs : AttributeSet?) : super(context,attrs){
        initView(context)
    }

    private fun initView(context: Context){
        LayoutInflater.from(context).inflate(R.layout.auto_indentification_tips,this)
        closeView = findViewById(R.id.close_view)
        closeView.setOnClickListener(onClickListener)
        tipContent = findViewById(R.id.tip_content)
    }

    fun setTipText(text : String?){
        // Null or empty text is ignored, and the previous text stays.
        if(!text.isNullOrEmpty()){
            tipContent.text = text
        }
    }

    /**
     * Property initializers run before the constructor body, so this listener already exists when
     * initView attaches it.
     */
    private val onClickListener = OnClickListener{
        if(it == closeView){
            visibility = View.GONE
            closeClickListener?.invoke()
        }
    }
}
