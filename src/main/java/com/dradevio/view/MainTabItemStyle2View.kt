/*
 * Draws one tab as a title over two stacked icons, one for the selected look and one for the
 * unselected look. bindModel sets the title from the model, then, depending on hasRedDot, loads
 * either the selected or the unselected icon and sets the title colour. The matching listener
 * shows its icon and hides the other only after the load succeeds. TabIconHelper supplies bundled
 * icons keyed by subtitle, used directly when no URL is given and as placeholder or error images
 * otherwise.
 */
package com.dradevio.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dradevio.bean.MainTabModel
import com.dradevio.home.main.R
import com.dradevio.lib.imageloader.ImageLoadListener
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.lib.imageloader.ImageTarget
import com.dradevio.system.app.AppInstance
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.util.TabIconHelper

class MainTabItemStyle2View(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), ItemView {

    private val selectedImageView: ImageView
    private val unselectedImageView: ImageView
    private val titleView: TextView
    /**
     * Success shows the selected icon through state 1, while failure leaves whichever icon was
     * already showing.
     */
    private val selectedLoadListener: ImageLoadListener<ImageTarget>
    private val unselectedLoadListener: ImageLoadListener<ImageTarget>

    init {
        LayoutInflater.from(context).inflate(R.layout.main_tab_item_style_2_view, this)
        selectedImageView = findViewById(R.id.selectedImageView)
        unselectedImageView = findViewById(R.id.unSelectedImageView)
        titleView = findViewById(R.id.titleView)
        selectedLoadListener = object : ImageLoadListener<ImageTarget> {
            override fun onLoadSuccess(target: ImageTarget?, drawable: Drawable?): Boolean {
                showState(1)
                return false
            }

            override fun onLoadFailed(target: ImageTarget?, exception: Exception?): Boolean {
                return false
            }
        }
        unselectedLoadListener = object : ImageLoadListener<ImageTarget> {
            override fun onLoadSuccess(target: ImageTarget?, drawable: Drawable?): Boolean {
                showState(0)
                return false
            }

            override fun onLoadFailed(target: ImageTarget?, exception: Exception?): Boolean {
                return false
            }
        }
    }

    // 0: unselected image, 1: selected image
    private fun showState(state: Int) {
        when (state) {
            0 -> {
                unselectedImageView.visibility = View.VISIBLE
                selectedImageView.visibility = View.INVISIBLE
            }
            1 -> {
                selectedImageView.visibility = View.VISIBLE
                unselectedImageView.visibility = View.INVISIBLE
            }
            else -> {}
        }
    }

    override fun resetLayout() {
        AppInstance.instance.get()
        // TextView.textSize is measured in sp, so the title becomes 10sp; both icons then become
        // 26dp squares.
        titleView.textSize = 10f
        var layoutParams = selectedImageView.layoutParams
        val size = context.resources.getDimensionPixelSize(R.dimen.content_26dp)
        layoutParams.width = size
        layoutParams.height = size
        selectedImageView.layoutParams = layoutParams
        layoutParams = unselectedImageView.layoutParams
        layoutParams.width = size
        layoutParams.height = size
        unselectedImageView.layoutParams = layoutParams
    }

    override fun bindModel(model: MainTabModel) {
        super.bindModel(model)
        // The model's iconUrl field is shown as the title text.
        titleView.text = model.iconUrl
        if (model.hasRedDot) {
            val url: String? = model.selectedIconUrl
            val opts = ImageOptions().apply {
                setCacheEnabled(true)
            }
            if (url.isNullOrBlank()) {
                // While the bundled selected icon loads, the unselected icon is used as the
                // placeholder.
                opts.setPlaceholderImage(TabIconHelper.unselectedIcon(model.subtitle))
                ImageLoader.with(context)
                    .loadResource(ImageTarget(selectedImageView),
                        TabIconHelper.selectedIcon(model.subtitle), opts, selectedLoadListener
                    )
            } else {
                // A remote selected icon falls back to the bundled selected icon on error.
                opts.setErrorImage(TabIconHelper.selectedIcon(model.subtitle))
                ImageLoader.with(context)
                    .loadUrl(ImageTarget(selectedImageView), url, opts, selectedLoadListener)
            }
            // actionUrl is read as a colour string. Parsing "#FF0000" gives 0xFFFF0000, which is
            // non-zero and used. A blank value keeps 0, and an unparseable one throws, is logged,
            // and also keeps 0, so the FF8B03 colour resource is used. A string that parses to 0,
            // such as "#00000000", is treated the same as no colour.
            val actionUrl: String? = model.actionUrl
            var color = 0
            try {
                if (!TextUtils.isEmpty(actionUrl)) {
                    color = Color.parseColor(actionUrl)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (color != 0) {
                titleView.setTextColor(color)
            } else {
                titleView.setTextColor(ResourceUtils.getColor(context, R.color.text_Color_FF8B03))
            }
        } else {
            // badgeText serves as the unselected icon URL; when it is blank, the bundled
            // unselected icon is loaded with no options.
            val tempUrl: String? = model.badgeText
            if (tempUrl.isNullOrBlank()) {
                ImageLoader.with(context)
                    .loadResource(ImageTarget(unselectedImageView),
                        TabIconHelper.unselectedIcon(model.subtitle), null, unselectedLoadListener
                    )
            } else {
                val opts = ImageOptions()
                // A remote unselected icon shows the bundled one as a placeholder and sets no
                // error image, unlike the selected branch.
                opts.setPlaceholderImage(TabIconHelper.unselectedIcon(model.subtitle))
                ImageLoader.with(context).loadUrl(ImageTarget(unselectedImageView),
                    tempUrl, opts, unselectedLoadListener
                )
            }
            // The unselected title uses the 666666 colour resource whatever actionUrl holds.
            titleView.setTextColor(ResourceUtils.getColor(context, R.color.text_Color_666666))
        }
    }
}
