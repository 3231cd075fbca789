/*
 * Plays a splash video behind a Lottie logo animation loaded from assets, and ends the splash
 * through the shared OnSplashClickListener. The logo load and the video preparation run
 * independently, and videoPrepared links them. onPrepared plays a logo that has already loaded as
 * a LottieDrawable, while a logo that loads later passes the flag to setPlaying. When the
 * animation starts, the logo background is cleared. Completion reports the end at once, a playback
 * error reports it a second later, and detaching stops the video.
 */
package com.alvirel.view

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieDrawable
import com.alvirel.common.ViewHolderUtil
import com.dradevio.lib.imageloader.ImageLoadListener
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageRequest
import com.dradevio.system.R
import com.dradevio.util.ErrorReporter
import com.dradevio.utils.AssetPathUtils
import com.dradevio.view.video.ThemeVideoView
import com.dradevio.view.video.UuVideoView

class SplashVideoView : FrameLayout {
    private val animLogoView: ImageView
    private val videoView: ThemeVideoView
    private var splashViewClickListener: SplashPictureView.OnSplashClickListener? = null
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        LayoutInflater.from(context).inflate(R.layout.view_splash_video, this)
        animLogoView = findViewById(R.id.splash_anim_logo)
        updateLogoWidth()
        videoView = findViewById(R.id.splash_video_view)
        val assetUri = AssetPathUtils.getAssetUri("lottie_splashLogoAnim/splashLogoAnim.zip")
        val request = ImageRequest(animLogoView)
        // Autoplay is off, so playback is decided only by onPrepared and by the flag that
        // ImageLoadCallback passes to setPlaying.
        request.setAutoPlay(false)
        ImageLoader.with(context)
            .load(request, assetUri, null, ImageLoadCallback(request,this))
        videoView.onStatusCallback = object : UuVideoView.OnStatusCallback{
            override fun onPrepared(mp: MediaPlayer) {
                // If the logo has already loaded as a LottieDrawable, it starts playing here;
                // otherwise the load callback reads videoPrepared.
                val anim = animLogoView.drawable
                if(anim is LottieDrawable) {
                    anim.playAnimation()
                }
                // Set after the play attempt, so that ImageLoadCallback.onSuccess sees true if the
                // logo finishes loading after the video is ready.
                videoPrepared = true
            }

            override fun onCompletion(mp: MediaPlayer) {
                splashViewClickListener?.onSplashFinished(false)
            }

            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                // The error code and its extra value are reported before the finish is scheduled.
                ErrorReporter.report(context, RuntimeException("视频错误码${what}" + " ${extra}"))
                // The view's own postDelayed delays the finish by 1000 ms and runs it through this
                // view's message queue.
                postDelayed({
                    finishSplash(this@SplashVideoView)
                }, 1000)
                return true
            }

            private fun finishSplash(splash: SplashVideoView){
                splash.splashViewClickListener?.onSplashFinished(false)
            }
        }
    }

    /**
     * Starts false, so a logo that loads before the video is prepared gets setPlaying(false) and
     * waits for onPrepared.
     */
    private var videoPrepared = false
    /**
     * 更新LOGO宽度
     */
    private fun updateLogoWidth(){
        val params = animLogoView.layoutParams
        params.width = (ViewHolderUtil.getScreenSize(context)[0]*0.25).toInt()
        animLogoView.layoutParams = params
    }

    /**
     * Clears the logo background as soon as the Lottie animation starts; the other three callbacks
     * do nothing.
     */
    private class BackgroundClearListener(val splashView: SplashVideoView) : Animator.AnimatorListener{
        override fun onAnimationRepeat(animation: Animator?) {
            // do nothing
        }

        override fun onAnimationEnd(animation: Animator?) {
            // do nothing
        }

        override fun onAnimationCancel(animation: Animator?) {
            // do nothing
        }

        override fun onAnimationStart(animation: Animator?) {
            splashView.animLogoView.background = null
        }
    }

    private class ImageLoadCallback(val request: ImageRequest, val splashView: SplashVideoView):
        ImageLoadListener<ImageRequest> {
        override fun onSuccess(target: ImageRequest?, drawable: Drawable?): Boolean {
            // Passes whether the video is already prepared, so the animation is held back until
            // onPrepared in the other order.
            request.setPlaying(splashView.videoPrepared)
            if(drawable is LottieDrawable){
                drawable
                    .addAnimatorListener(BackgroundClearListener(splashView))
            }
            return false
        }

        override fun onFailure(target: ImageRequest?, e: Exception?): Boolean {
            return false
        }
    }

    fun playSplashVideo(){
        videoView.setVideoPath("asset://video/splash_video.mp4")
    }

    override fun onDetachedFromWindow() {
        // Stops the video before the view leaves the window.
        videoView.stopVideo()
        super.onDetachedFromWindow()
    }

    fun setSplashViewClickListener(listener: SplashPictureView.OnSplashClickListener?){
        splashViewClickListener = listener
    }
}
