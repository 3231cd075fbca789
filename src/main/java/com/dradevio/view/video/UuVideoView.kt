/*
 * Plays a video on a TextureView through a VideoPlayer, wrapping each new SurfaceTexture in a
 * Surface for the player and releasing that Surface when it is replaced or destroyed. Player
 * events pass through the handle functions to the status callback and the first-frame listener.
 * Once prepared, playback starts muted and unlooped, and the stored video size makes onMeasure
 * scale the view to cover its measured area with the video's aspect ratio. pausePlayback records a
 * position that resumePlayback seeks back to, and after releasePlayback every player call does
 * nothing.
 */
package com.dradevio.view.video

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import kotlin.jvm.JvmOverloads

/**
 * 定制的一个TextureView组件播放视频，可以自动适配长宽比
 */
class UuVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : TextureView(context, attrs) {

    interface OnStatusCallback {
        fun onCompletion(mp: MediaPlayer)
        fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean
        fun onPrepared(mp: MediaPlayer)
    }

    interface OnFirstInfoListener {
        fun onFirstInfo()
    }

    private var player: VideoPlayer? = null
    private var playerSurface: Surface? = null
    private var statusCallback: OnStatusCallback? = null
    private var firstInfoListener: OnFirstInfoListener? = null

    // 视频信息
    private var mVideoWidth = 0f
    private var mVideoHeight = 0f
    /**
     * Position taken by pausePlayback; zero means resumePlayback does not seek.
     */
    private var savedPosition // 保存播放位置
            = 0

    init {
        // The player is created before the texture listener is set, so the listener finds a player
        // unless it has been released.
        initializePlayer()
        initTextureView()
    }

    private fun initTextureView() {
        surfaceTextureListener = object : SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // Any Surface from an earlier texture is released before wrapping the new one.
                playerSurface?.release()
                val newSurface = Surface(surface)
                playerSurface = newSurface
                player?.setSurface(newSurface)
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            // Returning true lets TextureView release the SurfaceTexture under its contract.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                playerSurface?.release()
                playerSurface = null
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    private fun initializePlayer() {
        player = VideoPlayer(context)
        player?.setOnPreparedListener(MediaPlayer.OnPreparedListener { mediaPlayer: MediaPlayer -> handlePlayerPrepared(mediaPlayer) })
        player?.setOnErrorListener(MediaPlayer.OnErrorListener { mp: MediaPlayer?, what: Int, extra: Int -> handlePlayerError(mp, what, extra) })
        player?.setOnInfoListener(MediaPlayer.OnInfoListener { mp: MediaPlayer, what: Int, extra: Int -> handlePlayerInfo(mp, what, extra) })
        player?.setOnCompletionListener(MediaPlayer.OnCompletionListener { mp: MediaPlayer -> handlePlayerCompletion(mp) })
    }

    fun setOnFirstInfoListener(firstInfoListener: OnFirstInfoListener?) {
        this.firstInfoListener = firstInfoListener
    }

    fun setOnStatusCallback(statusCallback: OnStatusCallback?) {
        this.statusCallback = statusCallback
    }

    private fun handlePlayerCompletion(mp: MediaPlayer) {
        statusCallback?.onCompletion(mp)
    }

    private fun handlePlayerError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        return if (statusCallback != null) {
            // Returning false leaves the error unhandled, which MediaPlayer follows by calling the
            // completion listener.
            statusCallback?.onError(mp, what, extra) ?: false
        } else false
    }

    private fun handlePlayerInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // Fires when the first video frame is drawn; returning false reports the info as not
        // handled.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (firstInfoListener != null) {
                firstInfoListener?.onFirstInfo()
            }
        }
        return false
    }

    private fun handlePlayerPrepared(mediaPlayer: MediaPlayer) {
        // 设置播放器属性并开始播放
        mediaPlayer.setVolume(0f, 0f)
        mediaPlayer.isLooping = false
        mediaPlayer.start()
        // The size is stored before requestLayout so the next onMeasure scales to it.
        mVideoHeight = mediaPlayer.videoHeight.toFloat()
        mVideoWidth = mediaPlayer.videoWidth.toFloat()
        requestLayout() // 重新请求布局

        // 回调通知视频、音频已准备好
        statusCallback?.onPrepared(mediaPlayer)
    }

    fun startPlayback() {
        player?.start()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Before preparation, or for media without a video size, the default measurement is kept.
        if (mVideoWidth == 0f || mVideoHeight == 0f) {
            return
        }
        var width = getDefaultSize(0, widthMeasureSpec).toFloat()
        var height = getDefaultSize(0, heightMeasureSpec).toFloat()
        // For a 1080x1920 area and a 1920x1080 video, 0.5625 is below 1.78, so width becomes
        // 1920/1080*1920, about 3413, and height stays 1920, overflowing sideways.
        if (width / height > mVideoWidth / mVideoHeight) {
            height = width / mVideoWidth * mVideoHeight
        } else {
            width = height / mVideoHeight * mVideoWidth
        }
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(width.toInt(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height.toInt(), MeasureSpec.EXACTLY))
    }

    fun pausePlayback() {
        // With no player the position becomes zero.
        savedPosition = player?.getCurrentPosition() ?: 0
        player?.pause()
    }

    fun resumePlayback() {
        player?.resume()
        if (savedPosition > 0) {
            player?.seekTo(savedPosition)
        }
    }

    fun setDataSource(path: String) {
        player?.setDataSource(path)
    }

    /** Frees the player; the view plays nothing after. */
    fun releasePlayback() {
        player?.release()
        player = null
    }
}
