package com.dradevio.utils

/**
 * Addresses of files packed in the app's assets, in the form image loaders and players open.
 */
object AssetPathUtils {

    private const val ASSET_ROOT = "file:///android_asset/"

    /**
     * e.g. "loading/data.json" -> "file:///android_asset/loading/data.json".
     */
    @JvmStatic
    fun getAssetPath(path: String): String = ASSET_ROOT + path.trimStart('/')

    @JvmStatic
    fun getAssetUri(path: String): String = getAssetPath(path)

    @JvmStatic
    fun getPath(path: String): String = getAssetPath(path)

    @JvmStatic
    fun getAssetUrl(path: String): String = getAssetPath(path)
}
