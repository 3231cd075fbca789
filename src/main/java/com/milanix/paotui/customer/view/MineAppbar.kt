/*
 * Inflates the mine_appbar layout into a vertical bar whose background and slide_title text fade
 * together through setAppbarAlpha. That method takes 0 for fully transparent and 1 for opaque.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.R

class MineAppbar @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var titleView: TextView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.mine_appbar, this)
        orientation = VERTICAL
        initViews()
        // Editor previews show the bar fully faded.
        if (isInEditMode) {
            setAppbarAlpha(0f)
        }
    }

    private fun initViews() {
        titleView = findViewById(R.id.slide_title)
    }

    fun setAppbarAlpha(alpha: Float) {
        background?.apply {
            try {
                // mutate keeps the alpha change from reaching other views that share this
                // drawable. An alpha of 0.5 becomes 127.
                mutate().alpha = (255 * alpha).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        titleView?.setAlpha(alpha)
    }
}
