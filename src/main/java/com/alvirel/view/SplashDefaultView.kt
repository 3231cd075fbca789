/*
 * Shows a splash screen made of a large image and a logo, inflated from a layout into this frame.
 * The constructor reads the optional big_image drawable from the XML attributes first. It then
 * inflates the layout and finds both image views, and only then applies the drawable, because the
 * target view does not exist before inflation.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.alvirel.common.ViewHolderUtil
import com.dradevio.system.R

/**
 * 启动页：展示开屏大图和LOGO
 */
class SplashDefaultView : FrameLayout {
    /**
     * 开屏大图
     */
    var bigImageDrawable: Drawable? = null
    val splashAnimationView: ImageView
    private val splashLogoView: ImageView
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        readAttributes(context, attrs)
        LayoutInflater.from(context).inflate(R.layout.view_splash_default, this)
        splashAnimationView = findViewById(R.id.splash_ad)
        splashLogoView = findViewById(R.id.splash_logo)
        applyBigImage()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?){
        if (attrs != null){
            // Attributes are read only when an attribute set is given; with null, bigImageDrawable
            // stays null and applyBigImage leaves the image view untouched.
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.SplashDefaultView)
            bigImageDrawable = typeArray.getDrawable(R.styleable.SplashDefaultView_big_image)
            typeArray.recycle()
        }
    }

    /**
     * 更新LOGO宽度
     */
    private fun updateLogoWidth(){
        val params = splashLogoView.layoutParams
        // The width is a quarter of the first entry from getScreenSize, truncated: 1080 gives 270.
        params.width = (ViewHolderUtil.getScreenSize(context)[0]*0.25).toInt()
        splashLogoView.layoutParams = params
    }

    private fun applyBigImage(){
        bigImageDrawable?.let {
            splashAnimationView.setImageDrawable(it)
        }
    }
}
