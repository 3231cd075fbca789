/*
 * Draws one tab that shows exactly one of three stacked children: a selected logo, a selected
 * arrow, or a nested MainTabItemStyle2View panel. bindModel picks the branch from hasRedDot and
 * visible, then starts an image load for the chosen view. The matching load listener switches
 * visibility only when that image succeeds, so the previously shown child stays on screen until
 * then. When hasRedDot is false, the panel is shown at once and binds the same model itself.
 */
package com.dradevio.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.dradevio.bean.MainTabModel
import com.dradevio.home.main.R
import com.dradevio.lib.imageloader.ImageLoadListener
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.lib.imageloader.ImageTarget
import com.dradevio.system.app.AppInstance
import com.dradevio.util.TabIconHelper

class MainTabItemStyle1View(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), ItemView {

    private val selectedLogoView: ImageView
    private val selectedArrowView: ImageView
    private val unselectedPanelView: MainTabItemStyle2View
    /**
     * Shared by every load into this view; success reveals the logo through state 1, and failure
     * changes nothing.
     */
    private val logoLoadListener: ImageLoadListener<ImageTarget>
    private val arrowLoadListener: ImageLoadListener<ImageTarget>

    init {
        LayoutInflater.from(context).inflate(R.layout.main_tab_item_style_1_view, this)
        selectedLogoView = findViewById(R.id.selectedLogoView)
        selectedArrowView = findViewById(R.id.selectedArrowView)
        unselectedPanelView = findViewById(R.id.unSelectedPanelView)
        logoLoadListener = object : ImageLoadListener<ImageTarget> {
            override fun onLoadSuccess(target: ImageTarget?, drawable: Drawable?): Boolean {
                showState(1)
                return false
            }

            override fun onLoadFailed(target: ImageTarget?, exception: Exception?): Boolean {
                return false
            }
        }
        arrowLoadListener = object : ImageLoadListener<ImageTarget> {
            override fun onLoadSuccess(target: ImageTarget?, drawable: Drawable?): Boolean {
                showState(2)
                return false
            }

            override fun onLoadFailed(target: ImageTarget?, exception: Exception?): Boolean {
                return false
            }
        }
    }

    // 0: unselected panel, 1: selected logo, 2: selected arrow
    private fun showState(state: Int) {
        when (state) {
            0 -> {
                selectedLogoView.visibility = View.INVISIBLE
                selectedArrowView.visibility = View.INVISIBLE
                unselectedPanelView.visibility = View.VISIBLE
            }
            1 -> {
                selectedLogoView.visibility = View.VISIBLE
                selectedArrowView.visibility = View.INVISIBLE
                unselectedPanelView.visibility = View.INVISIBLE
            }
            2 -> {
                selectedLogoView.visibility = View.INVISIBLE
                selectedArrowView.visibility = View.VISIBLE
                unselectedPanelView.visibility = View.INVISIBLE
            }
            else -> {}
        }
    }

    /**
     * Makes the logo a 40dp square; it relies on the logo already having layout params, which
     * inflating the layout provides.
     */
    override fun resetLayout() {
        AppInstance.instance.get()
        var layoutParams = selectedLogoView.layoutParams
        val size = context.resources.getDimensionPixelSize(R.dimen.content_40dp)
        layoutParams.height = size
        layoutParams.width = size
        selectedLogoView.layoutParams = layoutParams
    }

    override fun bindModel(model: MainTabModel) {
        super.bindModel(model)
        if (model.hasRedDot) {
            // Cache is enabled for both selected loads. A new options object is built for each
            // bind, so an error image set by an earlier call does not carry over.
            val tempOptions = ImageOptions().apply {
                setCacheEnabled(true)
            }
            if (model.visible) {
                // The model's textColor field is read here as the arrow image URL; when it is null
                // or blank, the bundled arrow drawable is loaded instead.
                val tempUrl: String? = model.textColor
                if (tempUrl.isNullOrBlank()) {
                    ImageLoader.with(context).loadResource(ImageTarget(selectedArrowView),
                        R.drawable.main_nav_home_arrow_selected, tempOptions, arrowLoadListener
                    )
                } else {
                    // For a remote arrow, the bundled arrow drawable also serves as the error
                    // image.
                    tempOptions.setErrorImage(R.drawable.main_nav_home_arrow_selected)
                    ImageLoader.with(context)
                        .loadUrl(ImageTarget(selectedArrowView), tempUrl, tempOptions, arrowLoadListener
                        )
                }
            } else {
                // selectedIconUrl drives the logo. When it is blank, the icon comes from
                // TabIconHelper keyed by subtitle, and that same icon is the error image for a
                // remote load.
                var tempUrl: String? = model.selectedIconUrl
                if (tempUrl.isNullOrBlank()) {
                    ImageLoader.with(context).loadResource(ImageTarget(selectedLogoView),
                        TabIconHelper.selectedIcon(model.subtitle), tempOptions, logoLoadListener
                    )
                } else {
                    tempOptions.setErrorImage(TabIconHelper.selectedIcon(model.subtitle))
                    ImageLoader.with(context)
                        .loadUrl(ImageTarget(selectedLogoView), tempUrl, tempOptions, logoLoadListener)
                }
            }

        } else {
            // No load is needed here: the panel becomes visible immediately and loads its own
            // images from the model.
            showState(0)
            unselectedPanelView.bindModel(model)
        }
    }
}
