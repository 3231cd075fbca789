/*
 * Scans codes from the camera preview and returns the decoded pCode to the caller with RESULT_OK.
 * The device code is read first because initView shows it as the scan hint. Without camera
 * permission a permission screen is launched for request code 204. onActivityResult starts
 * scanning only when that screen returns RESULT_OK, and finishes on RESULT_CANCELED. startScan
 * wires ScanProcess into the camera callback so each preview frame is fed to it, and a failed
 * decode shows a toast and restarts the preview.
 */
package com.dradevio.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.alvirel.util.PermissionChecker
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.lib.util.DeviceInfo
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.lib.camera2.bean.CameraErrorInfo
import com.dradevio.lib.camera2.bean.CameraFrame
import com.dradevio.lib.camera2.module.output.CameraCallback
import com.dradevio.permission.impl.normal.PermissionHelper
import com.dradevio.process.ScanProcess
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ErrorReporter
import com.dradevio.util.IntentFactory
import com.dradevio.view.ScanCameraView
import finals.head.AppBar

class QrCodeScanActivity : BaseActivity() {

    private var cameraView: ScanCameraView? = null
    private var permissionChecker: PermissionChecker? = null
    private var scanProcess: ScanProcess? = null
    /**
     * Stays "0" until initDeviceCode runs in onCreate, before the views read it.
     */
    var deviceCode = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.dradevio.uufreight.R.layout.activity_qrcode_scan)
        initDeviceCode()
        initView()
        initData()
    }

    private fun initDeviceCode() {
        deviceCode = DeviceInfo.readDeviceCode(this)
    }

    private fun initView() {
        findViewById<AppBar>(com.dradevio.home.main.R.id.app_bar).setOnHeadViewClickListener { type, _ ->
            when (type) {
                AppBar.TYPE_BACK -> finish()
            }
        }
        cameraView = findViewById<ScanCameraView>(com.dradevio.home.main.R.id.camera).apply {
            setScanHint(deviceCode)
        }
    }


    private fun initData() {
        if (!PermissionHelper.hasPermission(
                this, Manifest.permission.CAMERA
            )
        ) {
            // Request code 204 ties this launch to the branch in onActivityResult; scanning does
            // not start until that result arrives.
            ActivityLauncher.startForResult(
                this, IntentFactory.createPermissionIntent(
                    this,
                    "示例应用请求相机权限",
                    "在下方弹窗中选择允许后，您才可以使用相机功能",
                    "请在设置-应用-示例应用-权限中授予相机权限，授予后您才可以使用相机功能",
                    arrayOf(Manifest.permission.CAMERA),
                    com.dradevio.ui.R.drawable.icon_camera
                ), 204
            )
        } else {
            startScan()
        }
    }

    private fun startScan() {
        // The Type extra is handed to ScanProcess unchanged, defaulting to 0 when absent.
        val type = intent.getIntExtra("Type", 0)
        scanProcess = ScanProcess(this, type).also {
            it.setResultListener(object : ScanProcess.ResultListener {
                override fun onSuccess(pCode: String) {
                    val intent = Intent()
                    intent.putExtra("pCode", pCode)
                    setResult(RESULT_OK, intent)
                    finish()
                }

                override fun onFail(errorCode: Int, message: String?) {
                    ToastUtils.showToast(this@QrCodeScanActivity, message)
                    // After a failed decode the preview is restarted so scanning continues instead
                    // of finishing.
                    cameraView!!.startPreview()
                }
            })
        }
        cameraView!!.setCallback(object : CameraCallback {
            // Returning false intercepts no error type; onError below passes the throwable to
            // ErrorReporter.
            override fun interceptError(errorType: Int, errorObject: CameraErrorInfo?): Boolean {
                return false
            }

            override fun onError(func: Int, errorObj: Throwable?, state: Int) {
                ErrorReporter.report(this@QrCodeScanActivity, errorObj)
            }

            override fun onStateChanged(state: Int, b: Boolean, predictJson: String?) {}

            override fun onFrame(frame: CameraFrame?) {
                // A null frame passes null data to processFrame.
                scanProcess?.processFrame(frame?.frameData())
            }
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        permissionChecker?.handlePermissionsResult(requestCode, permissions, grantResults)
        // hasCamera becomes true when CAMERA is among the permissions in this result, and the
        // device code message is then shown again.
        var hasCamera = false
        permissions.forEach {
            if (TextUtils.equals(it, Manifest.permission.CAMERA)) {
                hasCamera = true
            }
        }
        if (hasCamera) {
            cameraView?.showMessage(deviceCode)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            204 -> {
                when (resultCode) {
                    // A granted result starts scanning and refreshes the message; any result code
                    // other than RESULT_OK or RESULT_CANCELED leaves the screen without a running
                    // scan.
                    RESULT_OK -> {
                        startScan()
                        cameraView?.showMessage(deviceCode)
                    }

                    RESULT_CANCELED -> {
                        finish()
                    }
                }
            }
        }
    }

    override fun applyStatusBarColorWhite() {
        ToastUtils.setStatusBarColor(this, ResourceUtils.getColor(this, cmbapi.R.color.black))
    }

    override fun onDestroy() {
        // Releases the scan process before the activity's own teardown in super.onDestroy.
        scanProcess?.destroy()
        super.onDestroy()
    }


}
