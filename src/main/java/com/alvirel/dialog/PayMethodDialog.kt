package com.alvirel.dialog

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
import com.alvirel.view.ChoosePayMethodView

/**
 * Picks how an order is paid, from the bottom of the screen: one row per method of
 * [ChoosePayMethodView] (0 the account balance, 8 the enterprise's); the listener hears the row
 * tapped.
 */
class PayMethodDialog(context: Context) : BaseDialog(context) {

    private val methodView = ChoosePayMethodView(context)

    /** The methods offered, the balance shown beside the account method, the method chosen now. */
    fun showMethods(methods: List<Int>?, balance: String?, currentType: Int) {
        methodView.showMethods(methods, balance, currentType)
    }

    fun setOnMethodSelectedListener(listener: ChoosePayMethodView.OnMethodSelectedListener?) {
        methodView.setOnChoosePayMethodListener(listener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val metrics = context.resources.displayMetrics
        fun dp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, metrics).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(10f).toFloat()
            }
        }
        root.addView(TextView(context).apply {
            text = "选择支付方式"
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#FF333333"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48f)))
        root.addView(methodView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(root)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
