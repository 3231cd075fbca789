/*
 * Full-screen video player for a single URL passed under the "Url" extra. The activity closes at
 * once when that extra is missing or empty. Pause saves the playback position, resume continues
 * playback, and destroy releases the player.
 */
package com.milanix.paotui.customer.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.milanix.paotui.customer.R
import com.dradevio.viewlib.video.UuVideoPlayer

/**
 * 视频播放器
 */
class VideoActivity : BaseActivity() {
    var player: UuVideoPlayer? = null

    private fun  initView() {
        player = findViewById(R.id.video_view)
    }

    private fun initData() {
        // A null or empty "Url" extra ends the activity right after onCreate, and no playback
        // starts.
        val url = intent.getStringExtra("Url")
        if (!TextUtils.isEmpty(url)) {
            player?.playVideo(Uri.parse(url), null)
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uu_video)
        initView()
        initData()
    }

    override fun onPause() {
        // The position is saved before super.onPause, so resumePlayback in onResume has a position
        // to continue from.
        player?.pauseAndSavePosition()
        super.onPause()
    }

    override fun onResume() {
        player?.resumePlayback()
        super.onResume()
    }

    override fun onDestroy() {
        // The player is released only if findViewById returned one in initView.
        player?.apply {
            if (this != null) {
                this.releasePlayer()
            }
        }
        super.onDestroy()
    }


    companion object {

        /**
         * This writes the same "Url" key that initData reads. A null url gives an intent whose
         * activity finishes immediately.
         */
        fun createIntent( context: Context,url: String?): Intent {
            return Intent(context, VideoActivity::class.java).also {
                it.putExtra("Url", url)
            }
        }
    }
}
