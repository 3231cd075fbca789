/*
 * Shows a captured photo under a looping scan-line animation while the photo is uploaded and then
 * sent for address recognition, and returns the recognized address to the caller. onCreate builds
 * the views, and initData then creates the inner PhotoScanController. The controller reads the
 * ImageFile extra, loads the picture and starts the upload, and only then does the animation
 * begin. A successful upload passes its returned URL to recognizeAddress, and a successful
 * recognition finishes with RESULT_OK and a SearchResultItem extra. Either failure stops the
 * animation and opens a non-cancelable dialog whose buttons finish with a ToCamera or
 * ToSearchAddress flag.
 */
package com.dradevio.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import com.alvirel.comdialog.v2.BaseDialog
import com.alvirel.dialog.CommonDialog
import com.alvirel.net.FeedbackSubmitRequest
import com.alvirel.net.UploadParams
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.asyn.net.AddressRecognizeTask
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.address.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.support.lib.ResourceUtils
import finals.head.AppBar
import v2.Route

@Route(path = "/address/photo_scan_activity")
class PhotoScanActivity : BaseActivity() {

    private var scanImageView: ImageView? = null
    private var scanLineView: View? = null

    private var controller: PhotoScanController? = null

    /**
     * Holds the current scan animation; stopScanAnimation only cancels it and hides the line once
     * this has been set by runScanAnimation.
     */
    var scanAnimation: TranslateAnimation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Disabling the transition before super.onCreate makes the screen appear without an entry
        // animation.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_scan)
        initViews()
        initData()
    }

    private fun initViews() {
        findViewById<AppBar>(R.id.app_bar).apply {
            // The title comes from the caller's PageTitle extra; a missing extra passes null to
            // setTitle.
            setTitle(intent.getStringExtra("PageTitle"))
            setTitleColor(R.color.text_Color_FFFFFF)
            setOnHeadViewClickListener { type, _ ->
                if (type == AppBar.TYPE_BACK) {
                    finish()
                }
            }
        }
        scanImageView = findViewById(R.id.image_view_scan)
        scanLineView = findViewById(R.id.view_line_scan)
    }

    private fun startScanAnimation() {
        // Cancels any earlier run first, then posts the start so it runs after layout, when both
        // views have the measured heights that runScanAnimation reads.
        stopScanAnimation()
        scanImageView!!.post {
            runScanAnimation()
        }
    }

    private fun runScanAnimation() {
        val lineView = scanLineView!!
        // The line travels from just above the image's top edge down to its bottom. For a 4 px
        // line over a 600 px image it moves from -4 to 600 in 1500 ms. repeatCount -1
        // (Animation.INFINITE) with RESTART jumps back to -4 and repeats until cancelled.
        val startY = -lineView.height.toFloat()
        val endY = scanImageView!!.height.toFloat()
        val animation = TranslateAnimation(0f, 0f, startY, endY)
        scanAnimation = animation
        animation.run {
            duration = 1500L
            repeatCount = -1
            repeatMode = Animation.RESTART
        }
        // Attached to the line view before start(), the animation moves only that view; visibility
        // is set last, so the line becomes visible once the animation is running.
        lineView.animation = animation
        animation.start()
        lineView.visibility = View.VISIBLE
    }


    private fun stopScanAnimation() {
        scanAnimation?.let {
            it.cancel()
            // Called from the upload failure, every recognition outcome, startScanAnimation and
            // onDestroy, this hides the line as well as cancelling its movement.
            scanLineView!!.visibility = View.GONE
        }
    }

    private fun loadImage(filePath: String?) {
        ImageLoader.with(this).displayImage(scanImageView, filePath)
    }

    private fun initData() {
        // The controller is stored on the activity so onDestroy can cancel its work, and it must
        // exist before handleIntent starts the upload.
        val controller = PhotoScanController(this).also { this.controller = it }
        controller.handleIntent(intent)
        // 开始动画
        startScanAnimation()
    }

    /**
     * Owns the upload request, the recognition request and the failure dialog for one photo; as an
     * inner class it calls the activity's loadImage and stopScanAnimation directly.
     */
    inner class PhotoScanController(private val activity: Activity) {
        private var uploadTask: FeedbackSubmitRequest? = null
        private var recognizeTask: AddressRecognizeTask? = null
        private var dialog: CommonDialog? = null

        var searchResult: SearchResultItem? = null
            private set

        /**
         * 处理意图
         */
        fun handleIntent(intent: Intent) {
            // The same ImageFile path is both displayed and uploaded; a missing extra ends up
            // uploading an empty path.
            val fileName = intent.getStringExtra("ImageFile")
            loadImage(fileName)
            uploadImage(fileName)
        }


        /**
         * 上传图片
         */
        fun uploadImage(filePath: String?) {
            // cancelUpload clears uploadTask, so a new request with a new callback is built on
            // every call.
            cancelUpload()
            if (uploadTask == null) {
                uploadTask =
                    FeedbackSubmitRequest(activity, object : NetCallbacks.NetCallback {
                        override fun onCancel(attachObject: Any?) {}
                        override fun onSuccess(responseObject: Any?, responseCode: NetResult.ResponseCode?) {
                            // Only a FeedbackSubmitRequest response carries the uploaded URL; any
                            // other success object is ignored and the animation keeps running.
                            if (responseObject is FeedbackSubmitRequest) {
                                recognizeAddress(responseObject.uploadedUrl())
                            }
                        }

                        override fun onFailure(responseObject: Any?, responseCode: NetResult.ResponseCode?) {
                            stopScanAnimation()
                            showFailDialog(
                                "图片上传失败", responseCode?.errorMessage()
                            )
                        }
                    })
            }
            // A null path is sent as an empty string together with TYPE_11.
            uploadTask!!.upload(
                UploadParams.RequestType.TYPE_11,
                filePath ?: ""
            )
        }

        /**
         * 图片识别地址
         *
         * @param url 图片url
         */
        fun recognizeAddress(url: String?) {
            // Any earlier recognition is cancelled and replaced, so only the latest request can
            // finish the activity.
            cancelRecognize()
            val netCallback = object : NetCallbacks.NetCallback {
                override fun onCancel(attachObject: Any?) {
                    stopScanAnimation()
                }

                override fun onSuccess(
                    responseObject: Any?,
                    responseCode: NetResult.ResponseCode?
                ) {
                    if (responseObject is AddressRecognizeTask) {
                        val recognizeTask = responseObject
                        stopScanAnimation()
                        val intent = Intent()
                        intent.putExtra("SearchResultItem", recognizeTask.resultItem())
                        // -1 equals Activity.RESULT_OK; the caller reads the recognized address
                        // from the SearchResultItem extra.
                        activity.setResult(-1, intent)
                        activity.finish()
                    }
                }

                override fun onFailure(
                    responseObject: Any?,
                    responseCode: NetResult.ResponseCode?
                ) {
                    stopScanAnimation()
                    showFailDialog(
                        "地址信息识别失败", "系统未能识别图片地址信息，可能照片不清晰或其他原因，您可尝试手动添加地址信息"
                    )
                }
            }
            recognizeTask = AddressRecognizeTask(activity, netCallback)
            recognizeTask!!.recognize(url!!)

        }

        private fun cancelRecognize() {
            // Clearing the reference after cancelling makes repeated calls, such as from
            // cancelAll, do nothing when no request is held.
            recognizeTask?.cancelTask()
            recognizeTask = null
        }

        private fun cancelUpload() {
            uploadTask?.cancel()
            uploadTask = null
        }

        fun cancelAll() {
            cancelUpload()
            cancelRecognize()
            dismissDialog()
        }

        fun dismissDialog() {
            dialog?.dismiss()
        }


        fun showFailDialog(title: String?, content: String?) {
            // The dialog is created once and reused, so a second failure updates the same dialog's
            // texts instead of creating another.
            if (dialog == null) {
                dialog = CommonDialog(activity, 0).apply {
                    setOnDialogClickListener({ dialog, id ->
                        onDialogAction(dialog, id)
                    })
                    // Because back presses and outside touches cannot close it, the dialog is left
                    // only through its buttons, and onDialogAction always finishes the activity.
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                }
            }
            // A null or empty title keeps whatever title the dialog already had, while the content
            // is set even when null.
            if (!title.isNullOrEmpty()) {
                dialog?.setTitleText(title)
            }
            dialog?.setContentText(content)
            dialog?.setLeftText("重新拍照")
            dialog?.setRightText("去检索")
            dialog?.show()
        }

        private fun onDialogAction(dialog: BaseDialog?, action: Int) {
            val result = Intent()
            when (action) {
                // Action 0 sets ToCamera and 1 sets ToSearchAddress; any other id still finishes
                // with RESULT_OK but with neither flag.
                0 -> result.putExtra("ToCamera", true)
                1 -> result.putExtra("ToSearchAddress", true)
            }
            activity.setResult(Activity.RESULT_OK, result)
            activity.finish()
        }
    }

    override fun applyStatusBarColorWhite() {
        ToastUtils.setStatusBarColor(this, ResourceUtils.getColor(this, R.color.black))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending requests and dismisses the dialog as the screen is destroyed.
        stopScanAnimation()
        controller?.cancelAll()
    }

}
