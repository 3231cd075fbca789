/*
 * Registers a Glide app module whose base URL is a fixed constant.
 */
package com.dradevio.utils

import com.bumptech.glide.annotation.GlideModule

@GlideModule
class UuGlideModule : UuAppGlideModule() {
    override fun getBaseUrl(): String {
        return "https://app.example"
    }
}
