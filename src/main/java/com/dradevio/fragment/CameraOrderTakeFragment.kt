/*
 * Runs the custom camera screen: a camera view under a dimmed overlay, with buttons for flash,
 * taking the shot and picking from the album. initData sets the camera's output path. Once camera
 * permission is present, either at once or after the permission screen returns OK, it installs a
 * callback. A successful save for request id 3 then moves a CameraOrderActivity host to its crop
 * fragment. Album picks go through a lazily created SelectPhotoUtils, whose success also opens the
 * crop fragment but with a different type value.
 */
package com.dradevio.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alvirel.activity.FragmentBase
import com.milanix.paotui.lib.util.CameraPathUtils
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.activity.CameraOrderActivity
import com.dradevio.address.R
import com.dradevio.lib.camera2.bean.CameraEventBean
import com.dradevio.lib.camera2.bean.CameraInfoBean
import com.dradevio.lib.camera2.module.output.CameraCallback
import com.dradevio.permission.impl.normal.PermissionUtil
import com.dradevio.photo.SelectPhotoUtils
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ErrorReporter
import com.dradevio.util.IntentFactory
import com.dradevio.view.UuCameraBaseView
import com.yalantis.ucrop.view.OverlayView

/**
 * ====================================================================
 * 自定义相机拍照
 *
 */
class CameraOrderTakeFragment : FragmentBase() {


    // 相机控件
    private var cameraView: UuCameraBaseView? = null
    // 闪光灯按钮
    private var lightButton: View? = null
    // 操作按钮
    private var cameraButton: View? = null
    // 相册按钮
    private var photoButton: View? = null
    // 闪光灯提示文字
    private var lightTipsView: TextView? = null
    // 相机四周透明层
    private var overlayView: OverlayView? = null
    // 相机拍照默认存储路径
    private var sourceType = "0"
    // 图片视频选择模块
    private var photoUtils: SelectPhotoUtils? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_camera_order_take
    }

    override fun initView(savedInstanceState: Bundle?) {
        cameraView = rootView!!.findViewById(R.id.camera)
        val clickListener = View.OnClickListener { v -> handleClick(v) }
        lightButton = rootView!!.findViewById(R.id.operate_light)
        lightTipsView = rootView!!.findViewById(R.id.tv_light_tips)
        lightButton!!.setOnClickListener(clickListener)
        cameraButton = rootView!!.findViewById(R.id.operate_camera)
        cameraButton!!.setOnClickListener(clickListener)
        photoButton = rootView!!.findViewById(R.id.operate_photo)
        photoButton!!.setOnClickListener(clickListener)
        overlayView = rootView!!.findViewById(R.id.over_layer)
        setupOverlay()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // sourceType holds the save path string from CameraPathUtils, not a type code, and that
        // string is the camera view's output path.
        sourceType = CameraPathUtils.getSavePath(hostActivity)
        cameraView!!.setOutputPath(sourceType)
        // Without camera permission, a permission screen opens with request code 204 and
        // setupCamera waits for onActivityResult. With permission, the callback is installed right
        // away.
        if (!PermissionUtil.hasPermission(
                hostActivity,
                Manifest.permission.CAMERA
            )
        ) {
            ActivityLauncher.startActivityForResult(
                this,
                IntentFactory.getPermissionIntent(
                    hostActivity,
                    "示例应用请求相机权限",
                    "在下方弹窗中选择允许后，您才可以使用相机功能",
                    "请在设置-应用-示例应用-权限中授予相机权限，授予后您才可以使用相机功能",
                    arrayOf(Manifest.permission.CAMERA),
                    R.drawable.icon_camera
                ),
                204
            )
        } else {
            setupCamera()
        }
    }

    override fun onDestroy() {
        // The camera view is released before super.onDestroy. The null check covers a fragment
        // destroyed before initView found the view.
        if (cameraView != null) {
            cameraView!!.destroyCamera()
        }
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creates the picker helper through getPhotoUtils and forwards savedInstanceState to it.
        getPhotoUtils()?.onCreate(savedInstanceState)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 204, the permission screen launched in initData, is handled. Any result
        // other than OK leaves no camera callback installed.
        if (204 != requestCode) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            setupCamera()
            if (cameraView != null) {
                cameraView!!.setOutputPath(sourceType);
            }
        }
    }

    ///////////////////////////////////////////////////
    ////////////////// 事件处理
    ///////////////////////////////////////////////////

    private fun handleClick(v: View) {
        if (v === lightButton) {
            // The button's selected state is the only record of the flash setting. Selected means
            // flash on, and the tips text then offers to turn it off.
            if (lightButton!!.isSelected) {
                lightButton!!.isSelected = false
                lightTipsView!!.text = "轻点照亮"
                cameraView!!.setFlash(false)
            } else {
                lightButton!!.isSelected = true
                cameraView!!.setFlash(true)
                lightTipsView!!.text = "轻点关闭"
            }
            return
        }
        if (v === cameraButton) {
            // A CameraOrderActivity host is told 351 before stopCamera runs. Other host types get
            // no notice.
            notifyActivity(351)
            cameraView!!.stopCamera()
            return
        }
        if (v === photoButton) {
            notifyActivity(352)
            openPhotoPicker()
        }
    }

    // 初始化图片选择
    private fun getPhotoUtils(): SelectPhotoUtils? {
        // Built once and reused. A successful pick asks a CameraOrderActivity host to show the
        // crop fragment with type 0 and the picked url. A failure shows the helper's message as a
        // toast.
        if (photoUtils == null) {
            photoUtils = SelectPhotoUtils(hostActivity)
            photoUtils?.setOnSelectPhotoListener(object : SelectPhotoUtils.OnSelectPhotoListener {
                override fun onSelectSuccess(index: Int, url: String?) {
                    val activity: Activity? = hostActivity
                    if (activity is CameraOrderActivity) {
                        activity.showCropFragment(0, url)
                    }
                }

                override fun onSelectFailed(index: Int, type: Int, message: String?) {
                    ToastUtils.showToast(hostActivity, message)
                }
            })
        }
        return photoUtils
    }

    // 相机设置
    private fun setupCamera() {
        cameraView!!.setCallback(object : CameraCallback {
            // Every error goes to ErrorReporter. Only request id 3 also shows the save-failed
            // toast, the same toast onSaveResult shows for a failed save.
            override fun onError(requestId: Int, throwable: Throwable?, errorCode: Int) {
                if (requestId == 3) {
                    ToastUtils.showToast(hostActivity!!.applicationContext, "保存失败,请重新拍摄!")
                }
                ErrorReporter.report(hostActivity, throwable)

            }

            override fun onSaveResult(requestId: Int, isSuccess: Boolean, path: String?) {
                // Results for any request id other than 3 are ignored. A successful save passes
                // type 1 and the path to the crop fragment, while the album path passes type 0.
                if (requestId != 3) {
                    return
                }
                if (isSuccess) {
                    val activity: Activity? = hostActivity
                    if (activity is CameraOrderActivity) {
                        activity.showCropFragment(1, path)
                    }
                } else {
                    ToastUtils.showToast(hostActivity!!.applicationContext, "保存失败,请重新拍摄!")
                }
            }

            override fun onEvent(requestId: Int, info: CameraEventBean?): Boolean {
                return false
            }

            override fun onCameraInfo(info: CameraInfoBean?) {}
        })
    }

    // 设置手动拍照透明层
    private fun setupOverlay() {
        overlayView!!.setDimmedColor(ResourceUtils.getColor(hostActivity, R.color.color_d1000000))
        overlayView!!.setShowCropFrame(true)
        // Colour 0 is fully transparent ARGB and the stroke width is 0. The frame area is
        // therefore marked only by the dimmed colour around it, not by a drawn line.
        overlayView!!.setCropFrameColor(0)
        overlayView!!.setCropFrameStrokeWidth(0)
        overlayView!!.setShowCropGrid(false)
        overlayView!!.setTipsTextSize(hostActivity!!.resources.getDimension(R.dimen.content_14sp))
        overlayView!!.setTipsTextColor(
            (ResourceUtils.getColor(hostActivity, R.color.text_Color_FFFFFF))
        )
        // Uses the same 1.3 ratio and negated frame offset that CameraOrderCropFragment.initData
        // gives its crop view.
        overlayView!!.setTargetAspectRatio(
            1.3f,
            -hostActivity!!.resources.getDimension(R.dimen.camera_order_frame_offset_y).toInt()
        )
        // Here the offset is getDimension truncated by toInt, while the crop screen reads the same
        // dimension with getDimensionPixelSize, which rounds instead.
        overlayView!!.setTipsText(
            "对准地址电话信息，拍摄清晰照片",
            hostActivity!!.resources.getDimension(R.dimen.camera_order_tips_offset_y).toInt()
        )
    }

    // 打开图片选择弹窗
    private fun openPhotoPicker() {
        getPhotoUtils()?.showSelectDialog(202, "")
    }

    // 对外抛出事件
    private fun notifyActivity(callBackCode: Int) {
        val activity: Activity? = hostActivity
        if (activity is CameraOrderActivity) {
            activity.startCapture(callBackCode)
        }
    }

    companion object {
        // 初始化
        fun newInstance(): CameraOrderTakeFragment {
            return CameraOrderTakeFragment()
        }
    }
}
