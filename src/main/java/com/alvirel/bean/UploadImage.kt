package com.alvirel.bean

/**
 * A picture of the goods the user added to the order, kept as a local file until the order is
 * placed; [url] is where the server keeps it once uploaded.
 */
class UploadImage @JvmOverloads constructor(
    private var path: String? = "",
    private var url: String? = ""
) {
    /** The local file of the picture. */
    fun getPath(): String? = path

    fun getUrl(): String? = url

    fun setUrl(url: String?) {
        this.url = url
    }
}
