/*
 * Draws one star as a static image with an overlay image view that can hold a Lottie animation.
 * setAnimationResource loads the animation asset through ImageLoader into the overlay with
 * auto-play off. It also attaches a listener that hides the overlay when a run ends. playAnimation
 * shows the overlay and restarts the animation, stopAnimation halts and hides it, and
 * setImgSelected flips the selected state of the static image.
 */
package com.dradevio.orderdetail.dialog.view

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieDrawable
import com.dradevio.lib.imageloader.ImageLoadListener
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageTarget
import com.dradevio.orderdetail.R
import com.dradevio.utils.AssetPathUtils

/**
 * 星级组件
 */
class RatingBarItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var imgView: ImageView? = null
    private var lottieView: ImageView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.item_ratingbar_view, this)
        bindViews()
    }

    private fun bindViews() {

        imgView = findViewById(R.id.item_rating_img)
        lottieView = findViewById(R.id.item_rating_Lottie)

    }


    fun stopAnimation() {
        val drawable = lottieView?.drawable
        // Until the asset load has placed a LottieDrawable in the overlay there is nothing to
        // stop, so only the hiding below takes effect.
        if (drawable is LottieDrawable) {
            drawable.stop()
            drawable.cancelAnimation()
            // Only update listeners are cleared; the end listener added on load is an animator
            // listener, so it stays attached.
            drawable.removeAllUpdateListeners()
        }
        lottieView?.visibility = View.GONE
    }

    fun playAnimation(isShow: Boolean) {
        // With false nothing happens, not even a visibility change; this is how setRating on the
        // bar skips the animation.
        if (isShow) {
            lottieView?.run {
                visibility = View.VISIBLE
                val drawable = this.drawable
                if (drawable is LottieDrawable) {
                    // Rewinding to 0 makes each call replay from the first frame, even if an
                    // earlier run was cut short.
                    drawable.setProgress(0f)
                    drawable.playAnimation()
                }
            }
        }
    }

    fun setAnimationResource(animationResource: String?) {
        val realPath: String = AssetPathUtils.getAssetPath("lottie_ratingBarAnim/ratingBarAnim.zip")
        val fileImageView = ImageTarget(lottieView)
        fileImageView.setAutoPlay(false)
        ImageLoader.with(context)
            .load(fileImageView,  realPath, null,
                object : ImageLoadListener<ImageTarget> {
                    override fun onLoadSuccess(
                        imageView: ImageTarget?,
                        resource: Drawable?
                    ): Boolean {

                        if (resource is LottieDrawable) {
                            resource.addAnimatorListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {}
                                // After a full run the overlay is hidden, so only the static star
                                // image stays visible.
                                override fun onAnimationEnd(animation: Animator) {
                                    // 动画完成后隐藏动画视图
                                    lottieView?.visibility = View.GONE
                                }

                                override fun onAnimationCancel(animation: Animator) {}
                                override fun onAnimationRepeat(animation: Animator) {}
                            })
                        }
                        return false
                    }

                    override fun onLoadFailed(imageView: ImageTarget?, e: Exception?): Boolean {
                        return false
                    }
                })

    }

    fun setImgSelected(isSelected: Boolean) {
        imgView?.isSelected = isSelected
    }
}
