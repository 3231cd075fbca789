/*
 * Plays one raw sound, either through the given SoundPool or, when there is none, through a
 * MediaPlayer it creates for each play. With a pool, play starts a single load and stores the
 * requested loop flag in pendingLoop, and setSoundId starts that play once the id arrives. The
 * stop and release methods undo whichever path was used.
 */
package com.alvirel.bean

import android.content.Context
import android.media.MediaPlayer
import android.media.SoundPool

/**
 * 提示音：播放一个 raw 资源。有 [soundPool] 时在池中加载并播放（加载完成前的播放在完成后补上），
 * 没有时用 MediaPlayer 播放
 */
class SoundPlayer(private val resId: Int, private val soundPool: SoundPool?) {

    /**
     * 0 means not loaded yet: play treats any other value as ready, and release sets it back to 0.
     */
    private var soundId = 0
    private var streamId = 0
    private var loading = false
    /**
     * The loop flag of a play asked for during loading, or null. Another play before the load ends
     * overwrites it, so only the last request plays.
     */
    private var pendingLoop: Boolean? = null
    private var mediaPlayer: MediaPlayer? = null

    /** The pool finished loading [id]; a play asked for meanwhile starts now. */
    fun setSoundId(id: Int) {
        soundId = id
        loading = false
        pendingLoop?.let {
            pendingLoop = null
            playLoaded(it)
        }
    }

    fun play(context: Context, loop: Boolean) {
        val pool = soundPool
        if (pool == null) {
            // The previous player is stopped and freed first, so plays never overlap.
            stop()
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer.create(context, resId)?.apply {
                isLooping = loop
                start()
            }
            return
        }
        if (soundId != 0) {
            playLoaded(loop)
        } else {
            pendingLoop = loop
            // The loading flag keeps repeated plays during one load from loading the resource
            // twice.
            if (!loading) {
                loading = true
                pool.load(context, resId, 1)
            }
        }
    }

    private fun playLoaded(loop: Boolean) {
        if (streamId != 0) soundPool?.stop(streamId)
        // Loop -1 repeats until stopped and 0 plays once. A missing pool leaves streamId at 0.
        streamId = soundPool?.play(soundId, 1f, 1f, 1, if (loop) -1 else 0, 1f) ?: 0
    }

    fun stop() {
        pendingLoop = null
        if (streamId != 0) {
            soundPool?.stop(streamId)
            streamId = 0
        }
        mediaPlayer?.let {
            try {
                it.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun release() {
        stop()
        soundPool?.let { if (soundId != 0) it.unload(soundId) }
        soundId = 0
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
