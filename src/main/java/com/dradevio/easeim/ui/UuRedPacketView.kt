package com.dradevio.easeim.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.easeim.R

/**
 * The red packet bubble: its password and what kind it is; a packet already opened is shown
 * paler. A tap on it reaches the detail listener.
 */
class UuRedPacketView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val keyView: TextView
    private val typeView: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.uu_ease_red_packet_view, this)
        keyView = findViewById(R.id.red_packet_key)
        typeView = findViewById(R.id.red_packet_type)
    }

    fun setOnDetailClick(listener: () -> Unit) {
        setOnClickListener { listener() }
    }

    /**
     * [keyContent] the password, [typeString] the kind shown under it; [canOpen] false once the
     * packet is opened; [isSender] the packet sent from this device, its texts to the right.
     */
    fun setRedPacketInfo(keyContent: String?, typeString: String?, canOpen: Boolean, isSender: Boolean) {
        keyView.text = keyContent
        typeView.text = typeString
        setBackgroundResource(if (canOpen) R.color.feedback_red_packet else R.color.feedback_red_packet_open)
        val side = if (isSender) Gravity.END else Gravity.START
        keyView.gravity = side
        typeView.gravity = side
    }
}
