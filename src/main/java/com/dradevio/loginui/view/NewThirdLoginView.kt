/*
 * A row of two tappable third-party login entries whose layout is chosen by the login_style
 * attribute. It offers visibility switching and one integer click callback. The layout is inflated
 * into this view before initView looks up the two ids, so both layout variants must contain
 * third_wx_login and third_qq_login. setLoginVisibility and setOnLoginClickListener return this,
 * so calls can be chained.
 */
package com.dradevio.loginui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dradevio.loginui.R

class NewThirdLoginView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), View.OnClickListener {
    private lateinit var thirdWxLogin: View
    private lateinit var thirdQqLogin: View
    /**
     * Read only once in init; changing it later does not inflate the layout again.
     */
    var viewStyle: Int = 0
    private var listener: ((i: Int) -> Unit)? = null

    companion object {
        const val STYLE_DEFAULT = 0
        const val STYLE_ONE = 1

        //显示多个(默认)
        const val SHOW_BOTH = 0
        //只显示微信
        const val SHOW_WX_ONLY = 1
        //只显示QQ
        const val SHOW_QQ_ONLY = 2

    }


    init {
        // Without attrs, as when built in code, the style stays STYLE_DEFAULT.
        attrs?.let {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.UINewThirdLoginView)
            viewStyle = attributes.getInt(R.styleable.UINewThirdLoginView_login_style, STYLE_DEFAULT)
            attributes.recycle()
        }
        // STYLE_ONE selects the login1 merge layout; any other value, including unknown ones,
        // selects the default layout. Merge layouts attach their children directly under this
        // LinearLayout.
        if (viewStyle == STYLE_ONE) LayoutInflater.from(context).inflate(R.layout.view_new_third_login1_merge, this)
        else LayoutInflater.from(context).inflate(R.layout.view_new_third_login_merge, this)
        // The white background applies only to the editor preview.
        if (isInEditMode) setBackgroundResource(R.color.bg_Color_FFFFFF)
        initView()

    }

    private fun initView() {
        thirdWxLogin = findViewById(R.id.third_wx_login)
        thirdQqLogin = findViewById(R.id.third_qq_login)
        thirdWxLogin.setOnClickListener(this)
        thirdQqLogin.setOnClickListener(this)
    }

    /**
     * 登录方式显示
     * @param login_visibility Int
     */
    fun setLoginVisibility(login_visibility: Int): NewThirdLoginView {
        // Values other than the three SHOW_ constants leave both entries as they are.
        when (login_visibility) {
            SHOW_BOTH -> {
                thirdWxLogin.visibility = View.VISIBLE
                thirdQqLogin.visibility = View.VISIBLE
            }
            SHOW_WX_ONLY -> {
                thirdWxLogin.visibility = View.VISIBLE
                thirdQqLogin.visibility = View.GONE
            }
            SHOW_QQ_ONLY -> {
                thirdWxLogin.visibility = View.GONE
                thirdQqLogin.visibility = View.VISIBLE
            }
        }
        return this
    }


    fun setOnLoginClickListener(listener: (isWehcapLogin: Int) -> Unit) = apply { this.listener = listener }


    override fun onClick(v: View) {
        when (v) {
            // The callback receives 0 for third_wx_login and 1 for third_qq_login; these are
            // unrelated to the SHOW_ constants. Without a listener, taps are ignored.
            thirdWxLogin -> listener?.invoke(0)
            thirdQqLogin -> listener?.invoke(1)
        }
    }


}
