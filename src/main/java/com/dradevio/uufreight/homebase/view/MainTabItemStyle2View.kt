/*
 * Draws one tab item as a title and two icons, and setImageState shows one icon while hiding the
 * other. bindModel sets the title, then, depending on isImageMode, loads either the selected or
 * the unselected icon and picks the matching title colour. The icon swap happens only in the load
 * listeners once an image is ready, so a failed load leaves the earlier visibility as it was.
 * resetLayout can be called separately to shrink the title and resize both icons.
 */
package com.dradevio.uufreight.homebase.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dradevio.lib.imageloader.ImageLoadListener
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.lib.imageloader.ImageTarget
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.uufreight.bean.common.MainTabModel
import com.dradevio.uufreight.homebase.R
import com.dradevio.system.app.AppInstance
import com.dradevio.uufreight.system.util.TabDefaults

/**
 * Tab item style 2 view
 */
class MainTabItemStyle2View(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), MainTabItem {

    private val selectedImageView: ImageView
    private val unselectedImageView: ImageView
    private val titleView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.uufreight_main_tab_item_style_2_view, this)
        selectedImageView = findViewById(R.id.selectedImageView)
        unselectedImageView = findViewById(R.id.unSelectedImageView)
        titleView = findViewById(R.id.titleView)
    }

    /**
     * Only 0 (show unselected) and 1 (show selected) have an effect; INVISIBLE keeps the hidden
     * icon's space, so the layout does not shift.
     */
    private fun setImageState(state: Int) {
        when (state) {
            0 -> {
                unselectedImageView.visibility = VISIBLE
                selectedImageView.visibility = INVISIBLE
            }
            1 -> {
                selectedImageView.visibility = VISIBLE
                unselectedImageView.visibility = INVISIBLE
            }
        }
    }

    override fun resetLayout() {
        AppInstance.getInstance()
        // The setter takes scaled pixels, so the title becomes 10sp.
        titleView.textSize = 10f
        var params = selectedImageView.layoutParams
        // One dimension value is used for the width and height of both icons, making them equal
        // squares.
        val px = context.resources.getDimensionPixelSize(R.dimen.content_26dp)
        params.width = px
        params.height = px
        selectedImageView.layoutParams = params

        params = unselectedImageView.layoutParams
        params.width = px
        params.height = px
        unselectedImageView.layoutParams = params
    }

    override fun bindModel(model: MainTabModel) {
        super.bindModel(model)
        // 设置标题
        titleView.text = model.title()
        if (model.isImageMode()) {
            val imgUrl = model.selectedImageUrl()
            val imageOptions = ImageOptions().apply {
                circleCrop = true
            }
            // With no URL, the tab's placeholder resource itself is loaded as the image, with the
            // error resource as fallback; with a URL, the placeholder shows while it loads.
            if (imgUrl.isNullOrBlank()) {
                imageOptions.setErrorImage(TabDefaults.errorRes(model.tabId()))
                ImageLoader.with(context)
                    .loadResource(
                        ImageTarget(selectedImageView),
                        TabDefaults.placeholderRes(model.tabId()),
                        imageOptions,
                        selectedImageListener
                    )
            } else {
                imageOptions.setPlaceholder(TabDefaults.placeholderRes(model.tabId()))
                ImageLoader.with(context)
                    .load(
                        ImageTarget(selectedImageView),
                        imgUrl, imageOptions, selectedImageListener
                    )
            }
            val selectedTextColor = model.selectedTextColor()
            // Stays 0 when the string is empty or parseColor throws on a malformed value. A string
            // that parses to 0, such as "#00000000", also counts as unset, and all three cases
            // take the resource colour below.
            var textColor = 0
            try {
                if (!TextUtils.isEmpty(selectedTextColor)) {
                    textColor = Color.parseColor(selectedTextColor)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (textColor != 0) {
                titleView.setTextColor(textColor)
            } else {
                titleView.setTextColor(ResourceUtils.getColor(context, R.color.text_Color_FF8B03))
            }
        } else {
            val imgUrl = model.unselectedImageUrl()
            if (imgUrl.isNullOrBlank()) {
                // No options are passed here, so unlike the URL branch there is no error image.
                ImageLoader.with(context)
                    .loadResource(
                        ImageTarget(unselectedImageView),
                        TabDefaults.errorRes(model.tabId()), null, unselectedImageListener
                    )
            } else {
                ImageLoader.with(context)
                    .load(
                        ImageTarget(unselectedImageView),
                        imgUrl,
                        ImageOptions().apply {
                            setErrorImage(TabDefaults.errorRes(model.tabId()))
                        }, unselectedImageListener
                    )
            }
            titleView.setTextColor(ResourceUtils.getColor(context, R.color.text_Color_666666))
        }
    }

    /**
     * Shows the selected icon and hides the other once its image is ready; a failed load changes
     * no visibility.
     */
    private val selectedImageListener: ImageLoadListener<ImageTarget> =
        object : ImageLoadListener<ImageTarget> {
            override fun onLoadFailed(target: ImageTarget?, e: Exception?): Boolean {
                return false
            }

            override fun onResourceReady(
                target: ImageTarget?,
                drawable: Drawable?
            ): Boolean {
                setImageState(1)
                return false
            }
        }

    /**
     * Counterpart for the unselected icon: on a ready image it shows that icon and hides the
     * selected one.
     */
    private val unselectedImageListener: ImageLoadListener<ImageTarget> =
        object : ImageLoadListener<ImageTarget> {
            override fun onLoadFailed(target: ImageTarget?, e: Exception?): Boolean {
                return false
            }

            override fun onResourceReady(
                target: ImageTarget?,
                drawable: Drawable?
            ): Boolean {
                setImageState(0)
                return false
            }
        }
}
