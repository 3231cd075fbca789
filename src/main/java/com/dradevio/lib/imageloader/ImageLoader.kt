package com.dradevio.lib.imageloader

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieTask
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipInputStream

/**
 * Loads pictures into image views: web and asset pictures through Glide, Lottie animations
 * (a .json or .zip) as a [LottieDrawable], and drawable resources directly.
 *
 * Asset paths may be written "file:///android_asset/x", "asset:///x" or "asset://x".
 */
class ImageLoader private constructor(context: Context) {

    private val context: Context = context

    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {

        private const val ANDROID_ASSET = "file:///android_asset/"

        /** A loader for the pictures of [context]'s screen; the context must be there. */
        @JvmStatic
        fun with(context: Context?): ImageLoader =
            ImageLoader(context ?: throw IllegalArgumentException("ImageLoader needs a context"))

        /** The same as [with], for [fragment]'s screen. */
        @JvmStatic
        fun from(fragment: androidx.fragment.app.Fragment): ImageLoader = with(fragment.context)

        /** The same as [with]. */
        @JvmStatic
        fun getInstance(context: Context?): ImageLoader = with(context)

        /** The same as [with]. */
        @JvmStatic
        fun get(context: Context?): ImageLoader = with(context)

        /** The same as [with]. */
        @JvmStatic
        fun of(context: Context): ImageLoader = ImageLoader(context)

        /** The asset file name of an asset path, or null when the path is not an asset. */
        @JvmStatic
        fun assetName(path: String): String? {
            val prefixes = arrayOf(ANDROID_ASSET, "asset:///", "assets:///", "asset://", "assets://")
            for (prefix in prefixes) {
                if (path.startsWith(prefix)) return path.substring(prefix.length)
            }
            return null
        }

        private fun isAnimation(path: String): Boolean {
            val clean = path.substringBefore('?').lowercase()
            return clean.endsWith(".json") || clean.endsWith(".zip")
        }
    }

    // ---- ImageView loads ----

    fun display(view: ImageView?, url: String?) {
        load(view, url, null, null)
    }

    fun display(view: ImageView?, url: String?, options: ImageOptions?) {
        load(view, url, options, null)
    }

    /** Shows [url] in [view]: as its picture when it is an image view, else as its background. */
    fun display(view: View?, url: String?) {
        if (view is ImageView) {
            load(view, url, null, null)
        } else {
            loadBackground(view, url, null)
        }
    }

    /** [display] with [options]: an image view's picture, another view's background. */
    fun display(view: View?, url: String?, options: ImageOptions?) {
        if (view is ImageView) {
            load(view, url, options, null)
        } else {
            loadBackground(view, url, options)
        }
    }

    fun load(view: ImageView?, url: String?) {
        load(view, url, null, null)
    }

    /** The same as [display] for any view: an image view's picture, another view's background. */
    fun load(view: View?, url: String?) {
        display(view, url)
    }

    /** The same as [display]. */
    @JvmOverloads
    fun displayImage(view: ImageView?, url: String?, options: ImageOptions? = null) {
        load(view, url, options, null)
    }

    /** The same as [display]. */
    fun loadImage(view: ImageView?, url: String?) {
        load(view, url, null, null)
    }

    /** The same as [display]. */
    fun loadWithOptions(view: ImageView?, url: String?, options: ImageOptions?) {
        load(view, url, options, null)
    }

    /** The same as [display]. */
    fun loadImageWithOptions(view: ImageView?, url: String?, options: ImageOptions?) {
        load(view, url, options, null)
    }

    /** Shows a drawable resource in [view] at once. */
    fun displayResource(view: ImageView?, resId: Int) {
        if (view == null) return
        loadResource(ImageTarget(view), resId, null, null)
    }

    /**
     * Loads the picture at [url] as the background of [view]; the error image of [options] when it
     * cannot be loaded.
     */
    /** The same as [loadBackground]. */
    fun displayBackground(view: View?, url: String?) {
        loadBackground(view, url)
    }

    fun loadBackground(view: View?, url: String?, options: ImageOptions? = null) {
        if (view == null) return
        if (context is Activity && (context.isDestroyed || context.isFinishing)) return
        val placeholder = options?.getPlaceholder() ?: 0
        val error = options?.getErrorImage() ?: 0
        if (placeholder != 0) view.setBackgroundResource(placeholder)
        if (url.isNullOrBlank()) {
            if (error != 0) view.setBackgroundResource(error)
            return
        }
        val model: Any = assetName(url)?.let { Uri.parse(ANDROID_ASSET + it) } ?: url
        try {
            Glide.with(context).load(model).into(object : CustomViewTarget<View, Drawable>(view) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    getView().background = resource
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    if (error != 0) getView().setBackgroundResource(error)
                }

                override fun onResourceCleared(placeholderDrawable: Drawable?) {
                }
            })
        } catch (e: Exception) {
            if (error != 0) view.setBackgroundResource(error)
        }
    }

    /** Loads [url] into [view]; Lottie animations loop. */
    fun load(view: ImageView?, url: String?, options: ImageOptions?, listener: ImageLoadListener<ImageView>?) {
        if (view == null) return
        val target = ImageRequest(view).apply { repeatCount = LottieDrawable.INFINITE }
        start(target, url, options,
            { drawable -> listener?.onLoadSuccess(view, drawable) ?: false },
            { e -> listener?.onLoadFailed(view, e) ?: false })
    }

    // ---- ImageRequest loads ----

    fun load(request: ImageRequest, uri: String?, options: ImageOptions?, listener: ImageLoadListener<ImageRequest>?) {
        start(request, uri, options,
            { drawable -> listener?.onLoadSuccess(request, drawable) ?: false },
            { e -> listener?.onLoadFailed(request, e) ?: false })
    }

    fun load(request: ImageRequest, uri: Uri?, options: ImageOptions?, listener: ImageLoadListener<ImageRequest>?) {
        load(request, uri?.toString(), options, listener)
    }

    // ---- ImageTarget loads ----

    /** Loads [url] into [target]; an animation plays once, and only if the target auto-plays. */
    fun load(
        target: ImageTarget,
        url: String?,
        options: ImageOptions? = null,
        listener: ImageLoadListener<ImageTarget>? = null
    ) {
        loadUrl(target, url, options, listener)
    }

    /** Loads [url] into [target] with no options and no listener. */
    fun loadInto(target: ImageTarget, url: String?) {
        loadUrl(target, url, null, null)
    }

    /** Loads [url] into a view target, telling [listener] how it ended. */
    fun <T : ImageTarget> loadWithListener(target: T, url: String?, options: ImageOptions?, listener: ImageLoadListener<T>?) {
        start(target, url, options,
            { drawable -> listener?.onLoadSuccess(target, drawable) ?: false },
            { e -> listener?.onLoadFailed(target, e) ?: false })
    }

    /** Loads [url] into [view] with [options]. */
    fun loadUrl(view: ImageView?, url: String?, options: ImageOptions?) {
        display(view, url, options)
    }

    fun displayImageWithListener(view: ImageView?, url: String?, options: ImageOptions?, listener: ImageLoadListener<ImageView>?) {
        load(view, url, options, listener)
    }

    fun loadUrl(target: ImageTarget, url: String?, options: ImageOptions?, listener: ImageLoadListener<ImageTarget>?) {
        start(target, url, options,
            { drawable -> listener?.onLoadSuccess(target, drawable) ?: false },
            { e -> listener?.onLoadFailed(target, e) ?: false })
    }

    /** Shows a drawable resource at once; an unknown id counts as a failed load. */
    fun loadResource(target: ImageTarget, resId: Int, options: ImageOptions?, listener: ImageLoadListener<ImageTarget>?) {
        val drawable: Drawable? = try {
            if (resId == 0) null else androidx.core.content.ContextCompat.getDrawable(context, resId)
        } catch (e: Exception) {
            null
        }
        if (drawable != null) {
            val handled = listener?.onLoadSuccess(target, drawable) ?: false
            if (!handled) target.setDrawable(drawable)
        } else {
            val handled = listener?.onLoadFailed(target, IllegalArgumentException("no drawable $resId")) ?: false
            if (!handled) showError(target, options)
        }
    }

    // ---- the work ----

    private fun start(
        target: ImageTarget,
        source: String?,
        options: ImageOptions?,
        onSuccess: (Drawable?) -> Boolean,
        onFailure: (Exception?) -> Boolean
    ) {
        val view = target.view
        if (context is Activity && (context.isDestroyed || context.isFinishing)) return
        if (source.isNullOrBlank()) {
            if (!onFailure(IllegalArgumentException("empty image path"))) showError(target, options)
            return
        }
        // The path being loaded is kept on the view, so a late result of an older load is dropped.
        // A target without a view (one drawing elsewhere) has nothing to tag and no placeholder.
        view?.setTag(com.milanix.paotui.customer.R.id.uikit_image_source, source)
        if (view != null && isAnimation(source)) Glide.with(context).clear(view)
        val placeholder = options?.getPlaceholder() ?: 0
        if (placeholder != 0) view?.setImageResource(placeholder) else target.showPlaceholder()
        if (isAnimation(source)) {
            loadAnimation(target, source, options, onSuccess, onFailure)
        } else {
            loadPicture(target, source, options, onSuccess, onFailure)
        }
    }

    private fun isCurrent(target: ImageTarget, source: String): Boolean =
        target.view == null || target.view.getTag(com.milanix.paotui.customer.R.id.uikit_image_source) == source

    private fun showError(target: ImageTarget, options: ImageOptions?) {
        val error = options?.getErrorImage() ?: 0
        if (error != 0) target.view?.setImageResource(error)
    }

    private fun loadAnimation(
        target: ImageTarget,
        source: String,
        options: ImageOptions?,
        onSuccess: (Drawable?) -> Boolean,
        onFailure: (Exception?) -> Boolean
    ) {
        val task: LottieTask<LottieComposition> = try {
            val asset = assetName(source)
            when {
                asset != null && target is ImageRequest && !target.isCacheEnabled() ->
                    LottieCompositionFactory.fromAsset(context, asset, null)
                asset != null -> LottieCompositionFactory.fromAsset(context, asset)
                source.startsWith("http://") || source.startsWith("https://") ->
                    LottieCompositionFactory.fromUrl(context, source)
                else -> {
                    val file = File(Uri.parse(source).path ?: source)
                    if (source.substringBefore('?').lowercase().endsWith(".zip")) {
                        LottieCompositionFactory.fromZipStream(ZipInputStream(FileInputStream(file)), file.absolutePath)
                    } else {
                        LottieCompositionFactory.fromJsonString(file.readText(), file.absolutePath)
                    }
                }
            }
        } catch (e: Exception) {
            if (!onFailure(e)) showError(target, options)
            return
        }
        task.addListener { composition ->
            mainHandler.post {
                if (!isCurrent(target, source)) return@post
                val drawable = LottieDrawable()
                drawable.setComposition(composition)
                if (!onSuccess(drawable)) target.setDrawable(drawable)
            }
        }
        task.addFailureListener { error ->
            mainHandler.post {
                if (!isCurrent(target, source)) return@post
                val e = error as? Exception ?: Exception(error)
                if (!onFailure(e)) showError(target, options)
            }
        }
    }

    private fun loadPicture(
        target: ImageTarget,
        source: String,
        options: ImageOptions?,
        onSuccess: (Drawable?) -> Boolean,
        onFailure: (Exception?) -> Boolean
    ) {
        val view = target.view
        val model: Any = assetName(source)?.let { ANDROID_ASSET + it } ?: source
        var requestOptions = RequestOptions()
        val placeholder = options?.getPlaceholder() ?: 0
        if (placeholder != 0) requestOptions = requestOptions.placeholder(placeholder)
        val error = options?.getErrorImage() ?: 0
        if (error != 0) requestOptions = requestOptions.error(error)
        if (options != null && !options.isCacheEnabled()) {
            requestOptions = requestOptions.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        if (options?.circleCrop == true) requestOptions = requestOptions.circleCrop()
        try {
            Glide.with(context)
                .load(if (model is String && model.startsWith(ANDROID_ASSET)) Uri.parse(model) else model)
                .apply(requestOptions)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?, glideTarget: Target<Drawable>?, isFirstResource: Boolean
                    ): Boolean = onFailure(e)

                    override fun onResourceReady(
                        resource: Drawable?, model: Any?, glideTarget: Target<Drawable>?,
                        dataSource: DataSource?, isFirstResource: Boolean
                    ): Boolean = onSuccess(resource)
                })
                .let { request ->
                    if (view != null) {
                        request.into(view)
                    } else {
                        // No view: the picture goes to the target itself unless the listener
                        // took it.
                        request.into(object : com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                target.setDrawable(resource)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                                target.setDrawable(placeholder)
                            }
                        })
                    }
                }
        } catch (e: Exception) {
            // Glide refuses a destroyed activity; the load is dropped like any failed one.
            if (!onFailure(e)) showError(target, options)
        }
    }
}
