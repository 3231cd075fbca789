/*
 * Builds its layout in code in onCreate: a white rounded card holds the camera and album rows,
 * split by a one-pixel line, and a separate rounded cancel row sits below. The whole dialog is
 * pinned to the bottom at full width. A click on any row first closes the dialog, then reports
 * that row's choice constant to the single listener kept, and then to notifyDialogClick. The three
 * extra setters all replace that same listener, so only the last one set hears clicks.
 */
package com.milanix.paotui.customer.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.comdialog.v2.BaseDialog

/**
 * Asks where a picture comes from, from the bottom of the screen: [CHOICE_CAMERA] the camera,
 * [CHOICE_ALBUM] the album, [CHOICE_CANCEL] neither. Any choice closes the dialog.
 */
class ChoiceDialog(context: Context) : BaseDialog(context) {

    companion object {
        const val CHOICE_CANCEL = 0
        const val CHOICE_CAMERA = 1
        const val CHOICE_ALBUM = 2
    }

    fun interface OnChoiceListener {
        fun onChoice(dialog: ChoiceDialog, which: Int)
    }

    /**
     * With no listener, a click still closes the dialog and still reaches notifyDialogClick.
     */
    private var onChoiceListener: OnChoiceListener? = null

    fun setOnChoiceListener(listener: OnChoiceListener?) {
        onChoiceListener = listener
    }

    /** Same as [setOnChoiceListener]: the choice is the clicked item's position. */
    fun setOnItemClickListener(listener: OnChoiceListener?) = setOnChoiceListener(listener)

    /** Same as [setOnChoiceListener]. */
    fun setOnSelectedListener(listener: OnChoiceListener?) = setOnChoiceListener(listener)

    /** Same as [setOnChoiceListener]. */
    fun setOnOptionClick(listener: OnChoiceListener?) = setOnChoiceListener(listener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val metrics = context.resources.displayMetrics
        // Converts dp to whole pixels with the screen density; at density 2, dp(50f) gives 100
        // pixels and dp(10f) gives 20.
        fun dp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, metrics).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        // Ten dp on the sides and bottom keep the cards off the screen edges; there is no top
        // padding.
        root.setPadding(dp(10f), 0, dp(10f), dp(10f))
        val group = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(10f).toFloat()
            }
        }
        group.addView(option("拍照", CHOICE_CAMERA), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50f)))
        group.addView(View(context).apply { setBackgroundColor(Color.parseColor("#FFEEEEEE")) },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
        group.addView(option("从相册选择", CHOICE_ALBUM), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50f)))
        root.addView(group)
        val cancel = option("取消", CHOICE_CANCEL).apply {
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(10f).toFloat()
            }
        }
        root.addView(cancel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50f)).apply {
            topMargin = dp(8f)
        })
        setContentView(root)
        // Pins the window to the bottom of the screen, full width, as tall as its content.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun option(text: String, which: Int): TextView = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#FF1A1A1A"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setOnClickListener {
            // The dialog is dismissed before the listener runs, so a listener that opens another
            // page does so with this dialog already closing.
            dismiss()
            onChoiceListener?.onChoice(this@ChoiceDialog, which)
            notifyDialogClick(which)
        }
    }
}
