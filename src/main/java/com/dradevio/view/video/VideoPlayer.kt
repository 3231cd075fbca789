package com.dradevio.view.video

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface

/**
 * MediaPlayer wrapper for UuVideoView: prepares asynchronously and takes paths of the form
 * "asset://dir/file.mp4" (from the app's assets), file paths, or content/http uris.
 */
class VideoPlayer(context: Context) {

    private val appContext: Context = context.applicationContext
    private val mediaPlayer = MediaPlayer()

    private var preparedListener: MediaPlayer.OnPreparedListener? = null
    private var errorListener: MediaPlayer.OnErrorListener? = null
    private var prepared = false

    init {
        mediaPlayer.setOnPreparedListener { mp ->
            prepared = true
            preparedListener?.onPrepared(mp)
        }
    }

    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener?) {
        preparedListener = listener
    }

    fun setOnErrorListener(listener: MediaPlayer.OnErrorListener?) {
        errorListener = listener
        mediaPlayer.setOnErrorListener(listener)
    }

    fun setOnInfoListener(listener: MediaPlayer.OnInfoListener?) {
        mediaPlayer.setOnInfoListener(listener)
    }

    fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener?) {
        mediaPlayer.setOnCompletionListener(listener)
    }

    fun setSurface(surface: Surface?) {
        mediaPlayer.setSurface(surface)
    }

    /**
     * Loads [path] and starts preparing it; the prepared listener hears when it can play. A path
     * that cannot be opened is reported to the error listener as an IO error.
     */
    fun setDataSource(path: String) {
        prepared = false
        try {
            mediaPlayer.reset()
            if (path.startsWith(ASSET_PREFIX)) {
                appContext.assets.openFd(path.substring(ASSET_PREFIX.length)).use { afd ->
                    mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                }
            } else if (path.contains("://")) {
                mediaPlayer.setDataSource(appContext, Uri.parse(path))
            } else {
                mediaPlayer.setDataSource(path)
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            errorListener?.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
        }
    }

    /**
     * Starts or continues playing; before preparing has finished there is nothing to start.
     */
    fun start() {
        if (prepared && !mediaPlayer.isPlaying) {
            mediaPlayer.start()
        }
    }

    fun pause() {
        if (prepared && mediaPlayer.isPlaying) {
            mediaPlayer.pause()
        }
    }

    fun resume() {
        start()
    }

    fun seekTo(position: Int) {
        if (prepared) {
            mediaPlayer.seekTo(position)
        }
    }

    fun getCurrentPosition(): Int {
        return if (prepared) mediaPlayer.currentPosition else 0
    }

    /** Frees the media player; this player can't be used after. */
    fun release() {
        prepared = false
        mediaPlayer.release()
    }

    companion object {
        private const val ASSET_PREFIX = "asset://"
    }
}
