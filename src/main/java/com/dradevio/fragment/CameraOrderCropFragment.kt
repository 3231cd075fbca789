/*
 * Shows an image Uri in a uCrop view under a fixed overlay with a white frame, and returns the
 * cropped result to the host activity. The Uri and a sourceType int arrive as fragment arguments
 * from newInstance or setSourceArguments. They are loaded in initData, which needs initView to
 * have found cropView and styled the overlay first. Confirm crops to JPEG, capped at 800 pixels
 * per side, and finishes the activity with the path. Reset hands control back to
 * CameraOrderActivity's take fragment. Load events from the image view fade it in or show a
 * failure toast.
 */
package com.dradevio.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.alvirel.activity.FragmentBase
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.activity.CameraOrderActivity
import com.dradevio.address.R
import com.dradevio.support.lib.ResourceUtils
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.UCropView

/**
 * ====================================================================
 * 相机拍照裁剪页面
 * *
 */
class CameraOrderCropFragment : FragmentBase(), TransformImageView.TransformImageListener {

    // 裁剪控件
    private var cropView: UCropView? = null
    // 重新拍照
    private var resetView: View? = null
    // 确认裁剪
    private var confirmView: View? = null
    // 输入地址
    private var sourceUri: Uri? = null
    // 输入地址类型
    private var sourceType = 0


    // 保存格式
    private val compressFormat = Bitmap.CompressFormat.JPEG
    // 图片质量
    private val compressQuality = 90

    override fun getLayoutId(): Int {
        return R.layout.fragment_camera_order_crop
    }

    override fun initView(savedInstanceState: Bundle?) {
        val clickListener = View.OnClickListener { v -> handleClick(v) }
        cropView = rootView!!.findViewById(R.id.ucrop)
        cropView!!.cropImageView.setTransformImageListener(this)
        resetView = rootView!!.findViewById(R.id.confirm_reset)
        resetView!!.setOnClickListener(clickListener)
        confirmView = rootView!!.findViewById(R.id.confirm_ok)
        confirmView!!.setOnClickListener(clickListener)
        setupCropView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        val intentData: Bundle? = arguments
        // Nothing loads unless the arguments carry the "outputUri" key. If the key is present with
        // a null value, sourceUri!! throws inside the try below and the error is only printed.
        if (intentData == null || !intentData.containsKey("outputUri")) {
            return
        }
        sourceUri = intentData.getParcelable("outputUri")
        sourceType = intentData.getInt("sourceType")
        try {
            cropView!!.cropImageView.setImageUri(sourceUri!!, sourceUri)
        } catch (error: Exception) {
            error.printStackTrace()
        }

        // The 1.3 ratio and the negated camera_order_frame_offset_y are the same values
        // CameraOrderTakeFragment.setupOverlay gives its overlay.
        cropView!!.cropImageView.setTargetAspectRatio(
            1.3f,
            -hostActivity!!.resources.getDimension(R.dimen.camera_order_frame_offset_y).toInt()
        )
        // 最大宽度800
        cropView!!.cropImageView.setMaxResultImageSizeX(800)
        // 最大高800
        cropView!!.cropImageView.setMaxResultImageSizeY(800)
    }

    /**
     * Writes the same two keys as newInstance. They are read only in initData, so changing them
     * has no effect until initData runs again. Android's setArguments throws once the fragment is
     * added and its state is saved.
     */
    fun setSourceArguments(uri: Uri?, type: Int) {
        val bundle = Bundle()
        bundle.putParcelable("outputUri", uri)
        bundle.putInt("sourceType", type)
        arguments = bundle;
    }

    /**
     * Clears the image and the stored Uri, so a confirm tap afterwards hits the empty-data toast
     * in cropImage. If the view throws, the error is printed and both fields keep their values.
     */
    fun resetCrop() {
        try {
            cropView!!.resetCropImageView()
            sourceUri = null
            sourceType = 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLoadComplete() {
        cropView!!.cropImageView.animate().alpha(1.0f).setDuration(300)
            .setInterpolator(AccelerateInterpolator())
    }

    override fun onLoadFailure(e: Exception) {
        ToastUtils.showToast(hostActivity!!.applicationContext, "加载失败!")
    }

    override fun onScale(currentScale: Float) {}

    override fun onRotate(currentAngle: Float) {}

    override fun onStop() {
        super.onStop()
        // Stops any running image animation when the fragment stops. cropView must already be set
        // by initView, or this throws.
        cropView!!.cropImageView.cancelAllAnimations()
    }

    ///////////////////////////////////////////////////
    //////////////////// 裁剪尺寸
    ///////////////////////////////////////////////////

    private fun cropImage() {
        if (sourceUri == null) {
            ToastUtils.showToast(hostActivity!!.applicationContext, "数据为空!")
            return
        }
        // Saves the crop as JPEG at quality 90. On success, the saved Uri's encoded path goes back
        // to the host under "ImagePath" with RESULT_OK, and the activity finishes. On failure,
        // only a toast is shown and the screen stays open.
        cropView!!.cropImageView.cropAndSaveImage(
            compressFormat,
            compressQuality,
            object : BitmapCropCallback {
                override fun onBitmapCropped(
                    imageUri: Uri, offsetX: Int, offsetY: Int,
                    imageWidth: Int, imageHeight: Int
                ) {
                    val intent = Intent()
                    intent.putExtra("ImagePath", imageUri.encodedPath)
                    hostActivity!!.setResult(Activity.RESULT_OK, intent)
                    hostActivity!!.finish()
                }

                override fun onCropFailure(t: Throwable) {
                    ToastUtils.showToast(hostActivity!!.applicationContext, "裁剪失败!")
                }
            })
    }

    private fun setupCropView() {
        cropView!!.overlayView.setDimmedColor(
            ResourceUtils.getColor(
                hostActivity,
                R.color.color_d1000000
            )
        )
        // Unlike the take screen's overlay, this frame is drawn white with a 1dp stroke and corner
        // points.
        cropView!!.overlayView.setShowCropFrame(true)
        cropView!!.overlayView.setCropFrameColor(
            (ResourceUtils.getColor(hostActivity, R.color.color_FFFFFF))
        )
        cropView!!.overlayView.setCropFrameStrokeWidth(
            hostActivity!!.resources.getDimensionPixelSize(R.dimen.content_1dp)
        )
        cropView!!.overlayView.setShowCropGrid(false)
        cropView!!.overlayView.setTipsTextSize(
            hostActivity!!.resources.getDimension(R.dimen.content_14sp)
        )
        cropView!!.overlayView.setTipsTextColor(
            ResourceUtils.getColor(hostActivity, R.color.text_Color_FFFFFF)
        )
        cropView!!.overlayView.setShowCornerPoints(
            true,
            hostActivity!!.resources.getDimensionPixelSize(R.dimen.camera_order_frame_point_radius)
        )
        cropView!!.overlayView.setTipsText(
            "请将地址相关信息拖入框内",
            hostActivity!!.resources.getDimensionPixelSize(R.dimen.camera_order_tips_offset_y)
        )
        cropView!!.cropImageView.isScaleEnabled = true
        cropView!!.cropImageView.isRotateEnabled = true
    }

    ///////////////////////////////////////////////////
    //////////////////// 事件处理
    ///////////////////////////////////////////////////

    private fun handleClick(v: View) {
        // Reset does not call resetCrop. It only asks a CameraOrderActivity host to show the take
        // fragment, and does nothing for any other host type.
        if (v === resetView) {
            val activity: Activity? = hostActivity
            if (activity is CameraOrderActivity) {
                activity.showTakeFragment()
            }
            return
        }
        if (v === confirmView) {
            cropImage()
        }
    }

    companion object {

        /**
         * Writes the argument keys that initData reads. A null imageUri is stored as is.
         */
        fun newInstance(imageUri: Uri?, sourceType: Int): CameraOrderCropFragment {
            val fragment = CameraOrderCropFragment()
            val bundle = Bundle()
            bundle.putParcelable("outputUri", imageUri)
            bundle.putInt("sourceType", sourceType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
