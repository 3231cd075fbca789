/*
 * A Service that dispatches each start intent on its integer "Type" extra. Depending on that
 * value, it plays or stops two sounds, starts or stops the AudioController, runs one file
 * download, posts an order-share request or forwards work to ShareTask. Each helper is a nullable
 * field: it is created on demand, set back to null when released or finished, and onDestroy tears
 * them all down. Both sound players share one lazily built SoundPool. Its load-complete listener
 * hands each sample id to the oldest entry in pendingPlayers, which relies on loads finishing in
 * the order they were started. A successful share is rebroadcast as "com.alvirel.share.success",
 * echoing the request's extras.
 */
package com.alvirel.service

import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import androidx.compose.runtime.internal.StabilityInferred
import com.alvirel.bean.SoundPlayer
import com.alvirel.net.FileDownloader
import com.alvirel.net.NetConShareOrderCallback
import com.alvirel.util.AudioController
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.system.R
import request.OrderRequest
import java.io.File

@StabilityInferred(parameters = 0)
class DaemonService : BaseService() {

    var shareTask: ShareTask? = null

    var fileDownloader: FileDownloader? = null

    var dingPlayer: SoundPlayer? = null
    var awardPlayer: SoundPlayer? = null

    var audioController: AudioController? = null

    var soundPool: SoundPool? = null

    // Players whose sample is still loading, in the order their loads were started.
    private val pendingPlayers = ArrayDeque<SoundPlayer>()

    /**
     * Holds at most one in-flight share request. Each outcome callback sets it back to null.
     */
    var orderCallback: NetConShareOrderCallback? = null

    override fun onCreate() {
        super.onCreate()

        // Only these two are created eagerly. The sound players and the pool wait for the first
        // play intent.
        audioController = AudioController(this)
        shareTask = ShareTask(this)
    }

    override fun onDestroy() {
        // Downloads and network work are cancelled first. The players are released before
        // releaseSoundPool, so the pool goes last.
        stopDownload()
        releaseAudioController()
        releaseOrderCallback()
        releaseDingPlayer()
        stopDingPlayer()
        stopAwardPlayer()
        releaseAwardPlayer()
        releaseSoundPool()

        cancelShareTask()

        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent returns START_NOT_STICKY right away and skips super.onStartCommand.
        if (intent == null) {
            return START_NOT_STICKY
        }

        // A missing Type reads as 0, which matches no branch and falls through to super.
        val type = intent.getIntExtra("Type", 0)
        when (type) {
            23 -> {
                // Players are built on first use and then reused; false means a single,
                // non-looping play.
                if (dingPlayer == null) {
                    createDingPlayer()
                }
                playSound(dingPlayer, false)
            }
            24 -> stopDingPlayer()
            25 -> {
                if (awardPlayer == null) {
                    createAwardPlayer()
                }
                playSound(awardPlayer, false)
            }
            26 -> stopAwardPlayer()
            6 -> handleAudioAction(intent)
            3 -> startDownload(intent)
            9 -> startOrderShare(intent)
            29 -> handleShareTask(intent, type)
            else -> {}
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startOrderShare(intent: Intent) {
        // Cancels any earlier request so that a late callback from it cannot clear or overwrite
        // the new orderCallback.
        releaseOrderCallback()

        val order = intent.getStringExtra("Order")
        val shareType = intent.getIntExtra("ShareType", 1)
        val orderType = intent.getIntExtra("OrderType", 1)
        val packageType = intent.getStringExtra("PackageType")

        orderCallback = NetConShareOrderCallback(this, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any, mCode: ResponseCode) {
                if (connection is NetConShareOrderCallback) {
                    // Echoes the original extras so receivers can match the result to its order.
                    // ShareResultItem is attached only when parseResponse produced one.
                    val result = Intent("com.alvirel.share.success").apply {
                        putExtra("Order", order)
                        putExtra("ShareType", shareType)
                        putExtra("OrderType", orderType)
                        putExtra("PackageType", packageType)
                        putExtra("Message", mCode.message)

                        val shareResultItem = connection.shareResultItem
                        if (shareResultItem != null) {
                            putExtra("ShareResultItem", shareResultItem)
                        }
                    }
                    ToastUtils.sendBroadcast(this@DaemonService, result)
                }
                orderCallback = null
            }

            override fun onFailure(connection: Any, mCode: ResponseCode) {
                ToastUtils.showToast(this@DaemonService, mCode.message)
                orderCallback = null
            }

            override fun onCancel(connection: Any) {
                orderCallback = null
            }
        })

        val req = OrderRequest().apply {
            // A missing Order is sent as "0". ShareType and OrderType default to 1 when absent.
            orderId = order ?: "0"
            this.shareType = shareType
            this.orderType = orderType
        }
        orderCallback?.send(req)
    }

    private fun handleAudioAction(intent: Intent) {
        val appSet = appInstance?.appSettings
        // Audio actions are ignored entirely unless app settings exist and audioState is exactly
        // 1.
        if (appSet == null || appSet.audioState != 1) {
            return
        }

        val action = intent.getStringExtra("Action")
        val audioController = audioController
        when {
            "com.veltavia.service.autio.start" == action -> audioController?.start(
                intent.getStringExtra("orderType"), intent.getStringExtra(
                    "sendType"
                ), intent.getStringExtra("state"), intent.getStringExtra("subType")
            )
            "com.veltavia.service.autio.stop" == action -> audioController?.stop()
        }
    }

    fun startDownload(intent: Intent) {
        // Only one download runs at a time. A Type 3 intent that arrives while one is active is
        // dropped, not queued.
        if (fileDownloader != null) {
            return
        }

        val url = intent.getStringExtra("Url")
        val file = intent.getStringExtra("File")

        fileDownloader = FileDownloader(this, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any, mCode: ResponseCode) {
                // Every outcome clears fileDownloader through stopDownload, which lets the next
                // Type 3 intent start a fresh download.
                fileDownloader?.let { stopDownload() }
            }

            override fun onFailure(connection: Any, mCode: ResponseCode) {
                fileDownloader?.let { stopDownload() }
            }

            override fun onCancel(connection: Any) {
                fileDownloader?.let { stopDownload() }
            }
        }, 0)

        // A missing File extra becomes File(""), an empty path.
        fileDownloader?.download(url, File(file ?: ""))
    }

    fun handleShareTask(intent: Intent, type: Int) {
        val subType = intent.getIntExtra("subType", 0)
        // Only subType 0, which is also the value when the extra is missing, reaches ShareTask.
        if (type == 29 && subType == 0) {
            shareTask?.handle(intent)
        }
    }

    private fun stopDownload() {
        fileDownloader?.cancel()
        fileDownloader = null
    }

    private fun releaseAudioController() {
        audioController?.release()
        audioController = null
    }

    private fun releaseOrderCallback() {
        orderCallback?.cancel()
        orderCallback = null
    }

    private fun getOrCreateSoundPool(): SoundPool? {
        // The pool is built at most once. If building throws, soundPool stays null and the error
        // is only logged, so the next call tries again.
        if (soundPool == null) {
            try {
                val builder = SoundPool.Builder().apply {
                    // At most 3 sounds play at once, routed as the legacy music stream.
                    setMaxStreams(3)
                    val attributesBuilder = AudioAttributes.Builder().apply {
                        setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    }
                    setAudioAttributes(attributesBuilder.build())
                }
                soundPool = builder.build()
                soundPool?.setOnLoadCompleteListener { _, sampleId, _ ->
                    pendingPlayers.removeFirstOrNull()?.setSoundId(sampleId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return soundPool
    }

    private fun createDingPlayer() {
        dingPlayer = SoundPlayer(R.raw.ding, getOrCreateSoundPool()).also {
            // A player is queued only when a pool exists. Without one, no listener is attached, so
            // nothing would ever dequeue it.
            if (soundPool != null) pendingPlayers.addLast(it)
        }
    }

    private fun createAwardPlayer() {
        awardPlayer = SoundPlayer(R.raw.order_surprised_award, getOrCreateSoundPool()).also {
            if (soundPool != null) pendingPlayers.addLast(it)
        }
    }

    fun playSound(player: SoundPlayer?, loop: Boolean) {
        player?.play(this, loop)
    }

    fun stopDingPlayer() {
        dingPlayer?.stop()
    }

    fun stopAwardPlayer() {
        awardPlayer?.stop()
    }

    fun releaseDingPlayer() {
        dingPlayer?.release()
        dingPlayer = null
    }

    fun releaseAwardPlayer() {
        awardPlayer?.release()
        awardPlayer = null
    }

    private fun releaseSoundPool() {
        // A release error is logged, and the field is cleared either way, so a later play builds a
        // new pool.
        if (soundPool != null) {
            try {
                soundPool?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            soundPool = null
        }
    }

    private fun cancelShareTask() {
        // The task is cancelled but the field is kept. It is only replaced when onCreate runs
        // again.
        shareTask?.cancel()
    }
}
