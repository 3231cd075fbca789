/*
 * Builds its bottom-sheet layout in code in onCreate: a rounded white panel with a cancel, title
 * and confirm bar above the wheel. Gender codes go through nameOf to pick the wheel's label, and
 * confirm turns the label back into a code. So 1 shows 女, and every other code, 0 included, shows
 * 男. setSelectedGender works before or after the dialog is shown.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.comdialog.v2.BaseDialog
import com.dradevio.view.PersonSexWheelView

/**
 * Picks the user's gender on a wheel ([PersonSexWheelView]: 男, 女) from the bottom of the
 * screen. The listener hears the code the profile keeps: 2 male, 1 female.
 */
class GenderDialog(context: Context) : BaseDialog(context) {

    interface OnGenderSelectListener {
        fun onGenderSelected(gender: Int)
    }

    private var listener: OnGenderSelectListener? = null
    /**
     * 0 until it is set, which nameOf shows as 男.
     */
    private var selectedGender = 0
    private var wheel: PersonSexWheelView? = null

    fun setOnGenderSelectListener(listener: OnGenderSelectListener?) {
        this.listener = listener
    }

    /** The gender the wheel starts at (2 male, 1 female, else the first). */
    fun setSelectedGender(gender: Int) {
        selectedGender = gender
        // Before onCreate the wheel is null and only the field is kept; onCreate then applies the
        // field to the new wheel.
        wheel?.setSex(nameOf(gender))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val metrics = context.resources.displayMetrics
        // Converts dp to pixels for this display; for example, 48dp at density 2 is 96px.
        fun dp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, metrics).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(10f).toFloat()
            }
        }
        val bar = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        // The weights 1:2:1 give the title half the bar's width and each button a quarter.
        bar.addView(button("取消", "#FF999999") { dismiss() }, LinearLayout.LayoutParams(0, dp(48f), 1f))
        bar.addView(TextView(context).apply {
            text = "选择性别"
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#FF333333"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }, LinearLayout.LayoutParams(0, dp(48f), 2f))
        bar.addView(button("确定", "#FFFF8B03") { confirm() }, LinearLayout.LayoutParams(0, dp(48f), 1f))
        root.addView(bar)
        val wheelView = PersonSexWheelView(context, null)
        wheelView.setSex(nameOf(selectedGender))
        wheel = wheelView
        root.addView(wheelView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(165f)))
        setContentView(root)
        // Pins the window to the bottom of the screen at full width, with its height following the
        // content.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun confirm() {
        // A label other than the two names, or a wheel that was never built, yields -1.
        val gender = when (wheel?.getCurrentItem()) {
            "男" -> 2
            "女" -> 1
            else -> -1
        }
        // Dismisses first, so the dialog is already closing when the listener hears the code.
        dismiss()
        listener?.onGenderSelected(gender)
    }

    private fun button(text: String, color: String, onClick: () -> Unit) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor(color))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setOnClickListener { onClick() }
    }

    private fun nameOf(gender: Int): String = if (gender == 1) "女" else "男"
}
