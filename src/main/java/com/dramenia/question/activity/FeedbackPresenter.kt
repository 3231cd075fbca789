/*
 * Builds the report page in start(), which must run before any other call because the views are
 * only looked up there. submit() checks the text and phone, builds the description and picks the
 * first request. When a picture is waiting to be uploaded, the chain runs upload,
 * onFeedbackSuccess, complaint, onComplaintSuccess and then customer service; otherwise it begins
 * at the complaint. A picture from the camera or the album reaches showPicture through
 * handleActivityResult.
 */
package com.dramenia.question.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.dialog.ChoiceDialog
import com.milanix.paotui.lib.util.ToastUtils
import java.io.File

/**
 * Drives the report page: the order it reports ("OrderId", shown by "OrderCode"), the
 * description, a picture from the camera or the album, the phone to reach the user at. Submitting
 * uploads the picture first (when there is one), then reports the rider, then hands the report
 * to customer service. The order and the uploaded picture's id stay in the page's intent
 * ("OrderId", "PictureId"), where the page's requests read them.
 */
class FeedbackPresenter(private val activity: Activity, private val view: FeedbackView) {

    /**
     * Null until start() runs; every use goes through a safe call, so an earlier submit reads
     * empty text and only shows the toast.
     */
    private var contentView: EditText? = null
    private var phoneView: EditText? = null
    private var pictureView: ImageView? = null
    private var picturePath: String? = null
    private var cameraFile: File? = null
    /**
     * Built once per submit and reused by the later callbacks, so every step of the chain sends
     * the same text.
     */
    private var description: String = ""

    fun start() {
        activity.setContentView(R.layout.activity_report)
        val root = activity.findViewById<ViewGroup>(R.id.report_root)
        // Index 0 puts the app bar above the layout's own children.
        root.addView(view.createAppBarView(), 0)
        activity.findViewById<TextView>(R.id.report_order).text =
            activity.getString(R.string.report_order, activity.intent.getStringExtra("OrderCode") ?: "")
        contentView = activity.findViewById(R.id.report_content)
        phoneView = activity.findViewById<EditText>(R.id.report_phone).apply { setText(view.getUserPhone()) }
        pictureView = activity.findViewById<ImageView>(R.id.report_picture).apply {
            setOnClickListener { view.createReasonDialog().show() }
        }
        activity.findViewById<View>(R.id.report_submit).setOnClickListener { submit() }
    }

    private fun submit() {
        val text = contentView?.text?.toString()?.trim() ?: ""
        if (text.isEmpty()) {
            ToastUtils.showToast(activity, "请描述举报的问题")
            return
        }
        val phone = phoneView?.text?.toString()?.trim()
        if (!view.isValidPhone(phone)) {
            ToastUtils.showToast(activity, "请输入正确的手机号")
            return
        }
        val name = view.getUserName()
        // Example: text "迟到" with no name and phone P gives "迟到（联系电话：P）"; with name N it gives
        // "迟到（N，联系电话：P）".
        description = if (name.isEmpty()) "$text（联系电话：$phone）" else "$text（$name，联系电话：$phone）"
        // The upload is skipped when an id is already kept, so resubmitting after a successful
        // upload but a failed complaint goes straight to the complaint.
        if (picturePath != null && activity.intent.getStringExtra("PictureId").isNullOrEmpty()) {
            view.submitFeedbackRequest(picturePath)
        } else {
            view.submitComplaint(description)
        }
    }

    /** The picture came from the camera (1) or the album (2), as the choice dialog numbers them. */
    fun onReasonSelected(which: Int) {
        // Any other value of which does nothing.
        if (which == ChoiceDialog.CHOICE_CAMERA) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                // If the permission is granted, handlePermissionResult opens the camera
                // afterwards.
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
            }
        } else if (which == ChoiceDialog.CHOICE_ALBUM) {
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            activity.startActivityForResult(pick, REQUEST_ALBUM)
        }
    }

    private fun openCamera() {
        val dir = File(activity.cacheDir, "share").apply { mkdirs() }
        // The timestamp gives each capture its own file, and cameraFile remembers it because the
        // result is read from that file, not from the returned intent.
        val file = File(dir, "report_${System.currentTimeMillis()}.jpg")
        cameraFile = file
        // The camera app writes through this content URI, and the write flag below gives it the
        // right to do so.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(capture, REQUEST_CAMERA)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed pick leaves the current picture as it was.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The file exists only if the camera actually wrote to it.
            REQUEST_CAMERA -> cameraFile?.takeIf { it.exists() }?.let { showPicture(it.path) }
            // The album picture is copied into the cache first; a failed copy yields null, and no
            // picture is shown.
            REQUEST_ALBUM -> data?.data?.let { copyPicture(it) }?.let { showPicture(it) }
        }
    }

    private fun copyPicture(uri: Uri): String? = try {
        // The fixed name means each album pick overwrites the previous copy.
        val file = File(File(activity.cacheDir, "share").apply { mkdirs() }, "report_album.jpg")
        activity.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.path
    } catch (e: Exception) {
        null
    }

    private fun showPicture(path: String) {
        picturePath = path
        // Dropping the kept id makes the next submit upload this new picture instead of reusing
        // the old one's id.
        activity.intent.removeExtra("PictureId")
        pictureView?.let { view.loadImage(it, path) }
    }

    fun handlePermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result, as from an interrupted request, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                ToastUtils.showToast(activity, "未获得相机权限")
            }
        }
    }

    /** The picture is kept under [feedbackId]; the report goes on with it. */
    fun onFeedbackSuccess(feedbackId: String?, feedbackCode: String?) {
        // Keeping the id here lets a later resubmit skip the upload.
        activity.intent.putExtra("PictureId", feedbackId)
        view.submitComplaint(description)
    }

    /** The rider is reported (under [result]); customer service gets the report too. */
    fun onComplaintSuccess(result: String?) {
        // Example: result "R1" sends "<description> 举报编号：R1"; a null or empty result sends the
        // description alone.
        view.submitFeedback(if (TextUtils.isEmpty(result)) description else "$description 举报编号：$result")
    }

    /**
     * Cancels all three requests, so no callback reaches the presenter once the page is gone.
     */
    fun release() {
        view.cancelFeedbackRequest()
        view.cancelComplaintTask()
        view.cancelFeedbackTask()
    }

    /**
     * Distinct codes let the result handlers tell the camera, the album and the permission answers
     * apart.
     */
    private companion object {
        const val REQUEST_CAMERA_PERMISSION = 301
        const val REQUEST_ALBUM = 302
        const val REQUEST_CAMERA = 303
    }
}
