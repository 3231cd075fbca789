/*
 * Shows a logo and the current city name with an icon at the end of the text, and restyles them
 * from a CommentRewardUserInfoFormatter. With a formatter, each of the text colour, the city icon
 * and the logo comes from its field when present and falls back to a built-in colour or drawable
 * when empty. With null, all three are reset to those built-in defaults. setTitleText changes only
 * the text and leaves the styling alone.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.service.CommentRewardUserInfoFormatter
import com.dradevio.home.main.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.impl.ViewBackgroundTarget
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.utils.CompoundDrawableTarget

class MainTitleCityView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null
) : LinearLayout(mContext, attrs) {
    private var logoView: View? = null
    private var cityTextView: TextView? = null

    init {
        initLayout()
    }

    private fun initLayout() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(mContext).inflate(R.layout.view_title_city, this)
        logoView = findViewById(R.id.title_logo)
        cityTextView = findViewById(R.id.city_title)
    }

    fun updateCity(userInfo: CommentRewardUserInfoFormatter?) {
        if (userInfo != null) {
            setBackgroundResource(R.color.transparent)
            val color = userInfo.getCityTextColor()
            // Zero marks a colour that is missing or failed to parse, since Color.parseColor
            // throws on strings it cannot read and that exception is caught here. A parsed fully
            // transparent value such as #00000000 is also 0, so it too falls back to the default
            // colour.
            var textColor = 0
            val logoPath = userInfo.getCityIconUrl()
            try {
                if (!TextUtils.isEmpty(color)) {
                    textColor = Color.parseColor(color)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (textColor != 0) {
                cityTextView?.apply {
                    setTextColor(textColor)
                }
            } else {
                cityTextView?.apply {
                    setTextColor(ResourceUtils.getColor(this@MainTitleCityView.context, R.color.text_Color_333333))
                }
            }

            // A city icon URL is loaded as a compound drawable of the text view; otherwise the
            // icon_title_down drawable is placed at the end of the text.
            if (!TextUtils.isEmpty(logoPath)) {
                ImageLoader.with(mContext).loadInto(
                    CompoundDrawableTarget(cityTextView), logoPath
                )
            } else {
                cityTextView?.apply {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, ResourceUtils.getDrawable(mContext, R.drawable.icon_title_down), null
                    )
                }
            }

            val url = userInfo.getLogoUrl()
            // The logo is loaded into the logo view's background, or set to the built-in logo
            // drawable when the URL is empty.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.with(mContext).loadInto(
                    ViewBackgroundTarget(logoView), url
                )
            } else {
                logoView?.apply {
                    setBackgroundResource(R.drawable.icon_title_logo)
                }
            }
        } else {
            cityTextView?.apply {
                setTextColor(ResourceUtils.getColor(this@MainTitleCityView.context, R.color.text_Color_333333))
            }
            cityTextView?.apply {
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null, ResourceUtils.getDrawable(mContext, R.drawable.icon_title_down), null
                )
            }
            logoView?.apply {
                setBackgroundResource(R.drawable.icon_title_logo)
            }
        }
    }

    fun setTitleText(text: String?) {
        cityTextView?.apply {
            setText(text)
        }
    }
}
