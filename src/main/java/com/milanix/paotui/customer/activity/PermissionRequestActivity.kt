/*
 * Shows a full-screen explanation of why runtime permissions are needed while the system
 * permission prompt is up, and reports the outcome to the caller through the activity result.
 * onCreate reads the permission list and the display texts from intent extras, registers a result
 * callback with PermissionHelper, and then requests the permissions. If every result is granted,
 * the activity finishes with RESULT_OK. Otherwise phaseState switches to 2, which clears the
 * explanation, and a non-cancelable dialog offers the app settings; the activity then finishes
 * with RESULT_CANCELED.
 */
package com.milanix.paotui.customer.activity

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvirel.comdialog.v2.BaseDialog
import com.alvirel.dialog.CommonDialog
import com.dradevio.permission.PermissionHelper
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory

class PermissionRequestActivity : BaseTranslateActivity() {

    /**
     * Read lazily from the "permiss" extra on first use, which happens in onCreate when the
     * request is made.
     */
    private val permissions by lazy { intent.getStringArrayExtra("permiss") }
    /**
     * Created on the first denial and reused by later calls; dismissed in onDestroy.
     */
    private var permissionDialog: CommonDialog? = null
    /**
     * Compose state where 1 shows the dark backdrop and texts, and 2 (set in showSettingsDialog)
     * recomposes the screen as an empty transparent column, so only the settings dialog is
     * visible.
     */
    private val phaseState = mutableStateOf(1)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero resource ids disable the enter animation, so the overlay appears in place over the
        // caller.
        overridePendingTransition(0, 0)

        val permissionReason = intent.getStringExtra("permissionReason") ?: ""
        val permissionTitle = intent.getStringExtra("permissionTitle") ?: ""
        val notHintPermission = intent.getStringExtra("notHintPermission") ?: ""
        // Defaults to -1 when the caller passes no icon; PermissionContent treats both -1 and 0 as
        // no icon.
        val icon = intent.getIntExtra("icon", -1)

        val permissionHelper = PermissionHelper(this)
        // The callback is registered before requestPermissions so that the result of this request
        // is delivered to handlePermissionResult.
        permissionHelper.setCallback { requestedPermissions, grantResults ->
            handlePermissionResult(this, notHintPermission, requestedPermissions, grantResults)
        }
        permissionHelper.requestPermissions(permissions)

        // Show the permission explanation
        setContent {
            PermissionContent(permissionTitle, permissionReason, icon)
        }
    }

    /**
     * Shows the permission title, reason and optional icon while in the first phase.
     */

    @Composable
    fun PermissionContent(permissionTitle: String, permissionReason: String, icon: Int) {
        // Semi-transparent black background in the first phase, fully transparent otherwise
        Column(
            modifier = Modifier.fillMaxWidth()
                .fillMaxHeight()
                .background(Color(if (phaseState.value == 1) 0xE6000000 else 0L))
                .padding(
                    start = 50.dp,
                    top = 100.dp,
                    end = 50.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (phaseState.value == 1) {
                // 0 is never a valid resource id and -1 is the missing-extra default, so both skip
                // the Image instead of passing an invalid id to painterResource.
                if (icon != 0 && icon != -1) {
                    // Optional icon
                    Image(
                        painterResource(id = icon),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(bottom = 5.dp)
                            .width(30.dp)
                            .height(30.dp)
                    )
                }

                // Permission title
                Text(
                    text = permissionTitle,
                    style = TextStyle(
                        color = colorResource(id = com.dradevio.system.R.color.text_Color_FFFFFF),
                        fontSize = 18.sp
                    )
                )

                // Permission reason
                Text(
                    text = permissionReason,
                    modifier = Modifier.padding(top = 10.dp),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = colorResource(id = com.dradevio.system.R.color.text_Color_999999),
                        fontSize = 16.sp
                    )
                )
            }
        }

    }

    /**
     * Preset content for the camera permission.
     */
    @Composable
    fun DefaultPermissionContent() {
        // Fixed camera texts and icon, routed through the same layout as the intent-driven screen.
        PermissionContent(
            permissionTitle = "需要请求相机权限",
            permissionReason = "在下方弹窗中选择允许后，你可以使用扫一扫，拍照取货，着装抽查，修改头像等一系列功能",
            icon = com.dradevio.system.R.drawable.icon_camera)
    }

    /**
     * Handles the result of the system permissions dialog.
     */
    private fun handlePermissionResult(activity: PermissionRequestActivity, notHintPermission: String, requestedPermissions: Array<String>?, grantResults: BooleanArray) {
        // If all results are positive, we return a positive response back
        if (grantResults.all { it }) {
            // grantResults.all returns true for an empty array, so a request that yields no
            // results also finishes with RESULT_OK.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else {
            // Otherwise ask the user to grant it in the settings
            activity.showSettingsDialog(notHintPermission)
        }
    }

    /**
     * Creates and shows the user a dialog to tell them that they need to take action in
     * the settings menu for the app.
     */
    private fun showSettingsDialog(hintMessage: String) {
        // Switching the phase first hides the explanation texts behind the dialog on the next
        // recomposition.
        phaseState.value = 2

        // The dialog is built only once and notHintPermission becomes its message, so a later call
        // with a different hint keeps the first message.
        if (permissionDialog == null) {
            permissionDialog = CommonDialog(this, 0)
            permissionDialog!!.setTitle("权限申请")
            permissionDialog!!.setMessage(hintMessage)
            permissionDialog!!.setPositiveText("去设置")
            permissionDialog!!.setNegativeText("取消")
            // Neither outside taps nor back can close it, so the activity only finishes through
            // handleDialogClick.
            permissionDialog!!.setCanceledOnTouchOutside(false)
            permissionDialog!!.setCancelable(false)
            permissionDialog!!.setOnButtonClickListener { dialog: BaseDialog?, which: Int ->
                handleDialogClick(this, dialog, which)
            }
        }

        // Prevents a second show when a denial is reported again while the dialog is already open.
        if (permissionDialog?.isShowing == false) {
            permissionDialog?.show()
        }
    }

    /**
     * Handles the user flow when they select a button on the "Request Permissions" dialog
     */
    private fun handleDialogClick(activity: PermissionRequestActivity, dialog: BaseDialog?, which: Int) {
        // Open the settings page
        if (which == 1) {
            // When which is 1 the app settings screen is launched. Every button, including this
            // one, still falls through to RESULT_CANCELED, so the caller gets no grant result from
            // this path and must check the permissions again itself.
            val intentToSettings = IntentFactory.createSettingsIntent(activity)
            ActivityLauncher.launch(activity, intentToSettings)
        }

        // Send back a cancelled activity status
        activity.setResult(Activity.RESULT_CANCELED)
        // End the current activity
        activity.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        permissionDialog?.dismiss()
    }
}
