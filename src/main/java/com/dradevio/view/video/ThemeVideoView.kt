/*
 * Wraps the UuVideoView from uu_video_view, relaying its completion, error and prepared events to
 * onStatusCallback and stretching this frame to its parent's size once the first frame renders.
 * Because the inner view scales to cover its measured area, onLayout recenters it whenever it
 * overflows the frame.
 */
package com.dradevio.view.video

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dradevio.ui.R
import kotlin.jvm.JvmOverloads

class ThemeVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): FrameLayout(context, attrs) {

    private lateinit var videoView: UuVideoView
    /**
     * Read again at each event, so it can be set or swapped at any time; while null, events are
     * dropped and errors are reported as unhandled.
     */
    var onStatusCallback: UuVideoView.OnStatusCallback? = null

    init {
        val from = LayoutInflater.from(context)
        from.inflate(R.layout.uu_video_view, this)
        initVideoView()
    }

    private fun initVideoView() {
        videoView = findViewById(R.id.video_view)
        videoView.setOnFirstInfoListener(object : UuVideoView.OnFirstInfoListener {
            override fun onFirstInfo() {
                onVideoFirstInfo()
            }
        })
        videoView.setOnStatusCallback(object : UuVideoView.OnStatusCallback {
            override fun onCompletion(mp: MediaPlayer) {
                if (onStatusCallback != null) {
                    val callback = onStatusCallback
                    callback?.onCompletion(mp)
                }
            }

            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                return if (onStatusCallback != null) {
                    val callback = onStatusCallback
                    callback?.onError(mp, what, extra) ?: false
                } else false
            }

            override fun onPrepared(mp: MediaPlayer) {
                if (onStatusCallback != null) {
                    val callback = onStatusCallback
                    callback?.onPrepared(mp)
                }
            }
        })
    }

    private fun onVideoFirstInfo() {
        matchParentSize()
    }

    fun startVideo() {
        videoView.startPlayback()
    }

    /** Stops the video for good and frees its player (the splash calls it as it goes). */
    fun stopVideo() {
        videoView.releasePlayback()
    }

    fun setVideoPath(path: String) {
        videoView.setDataSource(path)
    }

    // 视频宽高尺寸和父布局一样
    fun matchParentSize() {
        // Requires layout params to be present, as they are once the view has been added to a
        // parent.
        val layoutParams = layoutParams
        layoutParams.height = LayoutParams.MATCH_PARENT
        layoutParams.width = LayoutParams.MATCH_PARENT
        setLayoutParams(layoutParams)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // 保证视频在父布局中居中
        if (videoView.width > width || videoView.height > height) {
            val x: Int = (width - videoView.width) / 2
            val y: Int = (height - videoView.height) / 2
            videoView.layout(x, y, x + videoView.width, y + videoView.height)
        }
    }
}
