/*
 * Compound view that pairs a one-shot PAG location animation with a HomeLocationView, which shows
 * location text and plays or stops a sound. Callers drive it through showLocating, resumeAnimation
 * and stopAnimation. A paused flag, set while locating and cleared on resume, keeps the
 * animation's end callback from stopping the sound. When no animation view exists, resuming stops
 * the sound after a 200 ms delay instead.
 */
package com.dradevio.homeui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.dradevio.uuglide.pag.UuPagImageView
import org.libpag.PAGView

/**
 * 首页小人Pag动画图
 */
class MainSoundManView : LinearLayout {
    var home_sound_view: HomeLocationView? = null
    var icon_location: UuPagImageView? = null
    var mContext: Context? = null
    private var pagPath = "assets://pag/home_map_location.pag"
    /**
     * Set by pauseAnimation and cleared by startAnimation; read only by the animation end
     * listener.
     */
    private var paused : Boolean = false

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private val hideLocationRunnable = Runnable { refreshHomeLocation() }

    private fun initPagView() {
        // 动画结束且未暂停时停止声音
        icon_location?.addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(pagView: PAGView?) {}
            override fun onAnimationEnd(pagView: PAGView?) {
                if (!paused) home_sound_view?.stopSound()
            }

            override fun onAnimationCancel(pagView: PAGView?) {}
            override fun onAnimationRepeat(pagView: PAGView?) {}
            override fun onAnimationUpdate(pagView: PAGView?) {}
        })
        // pagPath still holds the default asset here, because property initializers run before the
        // constructor body calls initView.
        icon_location?.setPath(pagPath)
        icon_location?.setRepeatCount(1)
    }

    private fun initView(context: Context) {
        this.mContext = context
        val view = LayoutInflater.from(context).inflate(R.layout.view_main_soundman, this)
        home_sound_view = view.findViewById(R.id.home_location_view)
        icon_location = view.findViewById(R.id.icon_location)
        initPagView()
    }

    private fun startAnimation(status: Int) {
        paused = false
        if (icon_location != null) {
            icon_location?.startPlayback()
        } else {
            // This pending runnable is cancelled by pauseAnimation if locating starts before it
            // fires.
            home_sound_view?.postDelayed(hideLocationRunnable, 200)
        }
    }

    private fun pauseAnimation() {
        paused = true
        home_sound_view?.removeCallbacks(hideLocationRunnable)
    }

    fun stopAnimation() {
        home_sound_view?.startSound()
        icon_location?.stop()
    }

    fun resumeAnimation(status: Int) {
        startAnimation(status)
    }

    fun showLocating(isResume: Int) {
        // Shows status 2 with the fixed locating text, then pauses, so an animation that finishes
        // afterwards does not stop the sound.
        showHomeLocationStatus(2, "正在获取当前位置...")
        pauseAnimation()
    }

    private fun refreshHomeLocation() {
        home_sound_view?.stopSound()
    }

    @JvmOverloads
    fun showHomeLocationStatus(isResume: Int, location: String?, timeSec: Int = -1) {
        home_sound_view?.showSound(isResume, location, timeSec)

    }

    /**
     * Null or empty falls back to the default asset; the view reloads asynchronously only when the
     * path changes, so repeated calls with the same path do nothing.
     */
    fun setPagPath(path: String?) {
        var path = path
        if (path == null || path.isEmpty()) {
            path = "assets://pag/home_map_location.pag"
        }
        if (pagPath != path) {
            pagPath = path
            icon_location?.setPathAsync(path, null)
        }
    }

    fun setLocationState(status: Int) {
        home_sound_view?.setSoundLevel(status)
    }

    fun setSoundClickListener(listener: OnClickListener) {
        home_sound_view?.setHomeSoundViewClick(listener)
    }
}
