package com.dradevio.photo

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dradevio.photo.impl.SelectPhotoCropBean
import java.io.File
import java.io.FileOutputStream

/**
 * Picks a picture from the album or takes one with the camera, and hands back the path of a JPEG
 * copy in the app's files. The results come back through a small fragment added to the activity,
 * so the activity need not forward onActivityResult.
 */
class SelectPhotoUtils(private val activity: FragmentActivity) {

    interface Callback {
        /** [path] is the picture's file; [type] is the request type the caller passed. */
        fun onSelected(type: Int, path: String?)

        fun onError(type: Int, code: Int, error: String?)
    }

    /** The listener form of [Callback]: the request code and the picture's file, or the failure. */
    interface OnSelectPhotoListener {
        fun onSelectSuccess(requestCode: Int, filePath: String?)

        fun onSelectFailed(requestCode: Int, state: Int, msg: String?)
    }

    private var callback: Callback? = null

    /** For a page that holds its activity as a plain [Activity] (a fragment's host). */
    constructor(activity: Activity?) : this(activity as FragmentActivity)

    /**
     * After the activity was made anew, the result fragment it restored hands its result to this
     * one.
     */
    fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) return
        (activity.supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as? ResultFragment)?.owner = this
    }

    /** Asks whether to take a picture or pick one from the album; [type] comes back with it. */
    fun showSelectDialog(type: Int, savePath: String) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setItems(arrayOf("拍照", "从相册选择")) { _, which ->
                if (which == 0) takePhoto(type, savePath) else selectAlbum(type, savePath)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    fun setOnSelectPhotoListener(listener: OnSelectPhotoListener?) {
        callback = listener?.let {
            object : Callback {
                override fun onSelected(type: Int, path: String?) = it.onSelectSuccess(type, path)

                override fun onError(type: Int, code: Int, error: String?) = it.onSelectFailed(type, code, error)
            }
        }
    }

    /** Opens the album; the picture is kept whole, scaled down. */
    fun selectAlbum(type: Int, savePath: String) = pickPhoto(type, savePath, false, true)

    /** Opens the camera, keeping only a centred square ([crop]) and scaling down ([compress]). */
    fun takePhoto(type: Int, savePath: String, crop: Boolean, compress: Boolean) {
        start(Intent(MediaStore.ACTION_IMAGE_CAPTURE), Request(type, savePath, crop, compress, true))
    }

    /**
     * Crops the picture at [path] to the centred part of [size]'s aspect, scaled to its output
     * size, into a new file; the listener hears it under [type].
     */
    fun cropPhoto(type: Int, path: String?, size: SelectPhotoCropBean) {
        try {
            val source = BitmapFactory.decodeFile(path)
            if (source == null) {
                callback?.onError(type, ERROR_READ, "读取图片失败")
                return
            }
            val ratio = size.aspectX / size.aspectY
            var w = source.width
            var h = (w / ratio).toInt()
            if (h > source.height) {
                h = source.height
                w = (h * ratio).toInt()
            }
            val part = Bitmap.createBitmap(source, (source.width - w) / 2, (source.height - h) / 2, w.coerceAtLeast(1), h.coerceAtLeast(1))
            val scaled = Bitmap.createScaledBitmap(part, size.outputX, size.outputY, true)
            callback?.onSelected(type, save(scaled, "").absolutePath)
        } catch (e: Exception) {
            callback?.onError(type, ERROR_READ, "exception: " + e.message)
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * Opens the album.
     *
     * @param savePath file to write the copy to; "" for a new file in the app's cache
     * @param crop keep only a centred square of the picture
     * @param compress scale the picture down to at most [MAX_SIDE] pixels a side
     */
    fun pickPhoto(type: Int, savePath: String, crop: Boolean, compress: Boolean) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        start(intent, Request(type, savePath, crop, compress, false))
    }

    /** Opens the camera; the picture it returns is saved to [savePath] ("" for a new file). */
    fun takePhoto(type: Int, savePath: String) {
        start(Intent(MediaStore.ACTION_IMAGE_CAPTURE), Request(type, savePath, false, true, true))
    }

    private fun start(intent: Intent, request: Request) {
        if (activity.isFinishing) return
        val fragment = resultFragment()
        fragment.pending = request
        fragment.owner = this
        try {
            fragment.startActivityForResult(intent, REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            callback?.onError(request.type, ERROR_NO_APP, "exception: " + (e.message ?: "no app"))
        } catch (e: IllegalStateException) {
            callback?.onError(request.type, ERROR_NO_APP, "exception: " + (e.message ?: "not attached"))
        }
    }

    private fun resultFragment(): ResultFragment {
        val fm = activity.supportFragmentManager
        val found = fm.findFragmentByTag(FRAGMENT_TAG)
        if (found is ResultFragment) return found
        val fragment = ResultFragment()
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow()
        return fragment
    }

    internal fun onResult(request: Request, resultCode: Int, data: Intent?) {
        // Backing out of the album or camera is no error: nothing is reported.
        if (resultCode != Activity.RESULT_OK) return
        try {
            val bitmap = if (request.fromCamera) {
                data?.extras?.get("data") as? Bitmap
            } else {
                data?.data?.let { decode(it) }
            }
            if (bitmap == null) {
                callback?.onError(request.type, ERROR_READ, "读取图片失败")
                return
            }
            val file = save(shape(bitmap, request), request.savePath)
            callback?.onSelected(request.type, file.absolutePath)
        } catch (e: Exception) {
            callback?.onError(request.type, ERROR_READ, "exception: " + e.message)
        }
    }

    private fun decode(uri: Uri): Bitmap? {
        return activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    }

    private fun shape(source: Bitmap, request: Request): Bitmap {
        var bitmap = source
        if (request.crop) {
            val side = minOf(bitmap.width, bitmap.height)
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        }
        if (request.compress) {
            val longest = maxOf(bitmap.width, bitmap.height)
            if (longest > MAX_SIDE) {
                val scale = MAX_SIDE.toFloat() / longest
                bitmap = Bitmap.createScaledBitmap(
                    bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1),
                    (bitmap.height * scale).toInt().coerceAtLeast(1), true
                )
            }
        }
        return bitmap
    }

    private fun save(bitmap: Bitmap, savePath: String): File {
        val file = if (TextUtils.isEmpty(savePath)) {
            val dir = File(activity.cacheDir, "photo").apply { mkdirs() }
            File(dir, "photo_" + System.currentTimeMillis() + ".jpg")
        } else {
            File(savePath).also { it.parentFile?.mkdirs() }
        }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
        return file
    }

    internal class Request(
        val type: Int,
        val savePath: String,
        val crop: Boolean,
        val compress: Boolean,
        val fromCamera: Boolean
    )

    /** Receives the album's or camera's result for the SelectPhotoUtils that started it. */
    class ResultFragment : Fragment() {
        internal var pending: Request? = null
        internal var owner: SelectPhotoUtils? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val state = savedInstanceState ?: return
            if (pending == null && state.containsKey("pending_type")) {
                pending = Request(
                    state.getInt("pending_type"), state.getString("pending_path") ?: "",
                    state.getBoolean("pending_crop"), state.getBoolean("pending_compress"),
                    state.getBoolean("pending_camera")
                )
            }
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            val request = pending ?: return
            outState.putInt("pending_type", request.type)
            outState.putString("pending_path", request.savePath)
            outState.putBoolean("pending_crop", request.crop)
            outState.putBoolean("pending_compress", request.compress)
            outState.putBoolean("pending_camera", request.fromCamera)
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            val request = pending ?: return
            if (requestCode != REQUEST_CODE) return
            pending = null
            owner?.onResult(request, resultCode, data)
        }
    }

    companion object {
        private const val REQUEST_CODE = 0x7a1
        private const val FRAGMENT_TAG = "select_photo_result"
        private const val MAX_SIDE = 1280
        private const val JPEG_QUALITY = 80

        const val ERROR_NO_APP = 1
        const val ERROR_READ = 2
    }
}
