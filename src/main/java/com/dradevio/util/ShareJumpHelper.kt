package com.dradevio.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import com.alvirel.share.ShareBean
import com.alvirel.share.ShareHelper
import java.io.File

/**
 * Shares a picture through the system share panel: the picture is written to the app's cache and
 * handed over by the app's file provider. The listener hears the share started, and done once
 * the panel took the picture (or an error when it can't be opened).
 */
class ShareJumpHelper(private var activity: Activity?) {

    fun share(bean: ShareBean, listener: ShareHelper.OnShareResultListener?) {
        val host = activity
        val bitmap = bean.bitmap
        listener?.onStart(bean.shareType)
        if (host == null || bitmap == null) {
            listener?.onError(bean.shareType, IllegalStateException("无法分享"))
            return
        }
        try {
            val dir = File(host.cacheDir, "share").apply { mkdirs() }
            val file = File(dir, "comment_share.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val uri = FileProvider.getUriForFile(host, host.packageName + ".fileprovider", file)
            val send = Intent(Intent.ACTION_SEND)
                .setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            host.startActivity(Intent.createChooser(send, "分享"))
            listener?.onResult(bean.shareType)
        } catch (e: Exception) {
            listener?.onError(bean.shareType, e)
        }
    }

    fun release() {
        activity = null
    }
}
