package com.dradevio.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import com.bumptech.glide.module.AppGlideModule
import java.io.File
import java.io.InputStream

/**
 * Base of the app's Glide module: an image address given as a path of the image server
 * ("/img/a.png") is loaded from under [getBaseUrl]. Full addresses and files on the device load
 * as they are.
 */
abstract class UuAppGlideModule : AppGlideModule() {

    /**
     * The address that image paths are relative to.
     */
    abstract fun getBaseUrl(): String

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.prepend(String::class.java, InputStream::class.java, PathLoaderFactory(getBaseUrl()))
    }

    private class PathLoader(
        concreteLoader: ModelLoader<GlideUrl, InputStream>,
        private val baseUrl: String,
    ) : BaseGlideUrlLoader<String>(concreteLoader) {

        override fun handles(model: String): Boolean =
            model.startsWith("/") && !model.startsWith("//") && !File(model).exists()

        override fun getUrl(model: String, width: Int, height: Int, options: Options): String =
            baseUrl.trimEnd('/') + model
    }

    private class PathLoaderFactory(private val baseUrl: String) : ModelLoaderFactory<String, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> =
            PathLoader(multiFactory.build(GlideUrl::class.java, InputStream::class.java), baseUrl)

        override fun teardown() {
        }
    }
}
