package com.dradevio.process

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 开屏广告页逻辑：显示预加载好的广告图，并提供广告信息。
 */
class SplashHelper(private val activity: ComponentActivity) {

    private val loader = AdPictureLoader(activity)

    private var adBean: AdBean? = null

    /**
     * Cancelled when the activity is destroyed.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                scope.cancel()
            }
        })
    }

    /**
     * 开屏广告信息
     */
    class AdBean(private val id: String?, private val name: String?, private val jumpUrl: String?) {
        fun getId(): String? = id

        fun getName(): String? = name

        fun getJumpUrl(): String? = jumpUrl
    }

    interface Callback {
        /**
         * 广告图已显示
         */
        fun onFinished()

        /**
         * 没有可显示的广告图
         */
        fun onFailed(errorMsg: String?)
    }

    /**
     * Decodes the cached ad picture off the main thread and shows it in [imageView]. Without a
     * cached picture, or when it cannot be decoded, [callback] hears onFailed. Nothing is reported
     * once the activity is destroyed.
     */
    fun start(imageView: ImageView, callback: Callback) {
        scope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                val file = loader.getCachedPicture()
                if (file == null) null else BitmapFactory.decodeFile(file.absolutePath)
            }
            if (activity.isFinishing) {
                return@launch
            }
            if (bitmap == null) {
                callback.onFailed("no splash ad picture")
                return@launch
            }
            adBean = AdBean(loader.getAdId(), loader.getAdName(), loader.getJumpUrl())
            imageView.setImageBitmap(bitmap)
            imageView.visibility = View.VISIBLE
            callback.onFinished()
        }
    }

    /**
     * The ad shown, or null before start() has shown one.
     */
    fun getAdBean(): AdBean? = adBean

    /**
     * 广告点击跳转地址
     */
    fun getAdUrl(): String? = adBean?.getJumpUrl()
}
