/*
 * Inflates a single text line and shows the view only when showTip receives non-empty text;
 * otherwise the whole view is hidden.
 */
package com.dradevio.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dradevio.ui.R

/**
 * 页面顶部的提示view
 */
class PageTopTipsView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private lateinit var tipContentView: TextView

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_page_top_tips, this)
        tipContentView = findViewById(R.id.tip_content)
    }

    fun showTip(tip : String?){
        // Null and empty strings both set the view to GONE and leave any earlier text in place.
        if (!TextUtils.isEmpty(tip)){
            visibility = View.VISIBLE
            tipContentView.text = tip
        } else {
            visibility = View.GONE
        }
    }


}
