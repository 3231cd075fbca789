/*
 * Runs a photo-ordering flow in one container that switches between a capture fragment and a crop
 * fragment. Entering the crop step stores an image path and a source type in outputUri and
 * sourceType. Going back to capture deletes that file and clears both. onCreate first recovers the
 * fragment instances the system restored, then restoreState picks the step: a saved outputUri
 * reopens crop, and anything else opens capture. onSaveInstanceState writes the pair only while a
 * crop is pending, and restoreState reads that as its signal.
 */
package com.dradevio.activity

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.address.R
import com.dradevio.fragment.CameraOrderCropFragment
import com.dradevio.fragment.CameraOrderTakeFragment
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.util.ActivityLauncher2
import finals.head.AppBar
import v2.Route
import java.io.File

@Route(path = "/address/camera_order_activity")
/**
 * 拍照下单 Activity
 */
class CameraOrderActivity : BaseActivity() {

    /**
     * Cached fragment instances, so that switching steps replaces the container with the same
     * object instead of building a new one each time.
     */
    private var takeFragment: CameraOrderTakeFragment? = null
    private var cropFragment: CameraOrderCropFragment? = null

    /**
     * Path of the image being cropped; it is non-empty only while the crop step is active.
     */
    private var outputUri: String? = null
    private var sourceType: Int = 0

    /**
     * containsKey is enough to choose crop, because onSaveInstanceState stores the key only with a
     * non-empty path. A fresh start (null bundle) always begins at capture.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("outputUri")) {
                outputUri = savedInstanceState.getString("outputUri")
                sourceType = savedInstanceState.getInt("sourceType")
                showCropFragment(sourceType, outputUri)
            } else {
                showTakeFragment()
            }
        } else {
            showTakeFragment()
        }
    }

    /**
     * Must run before restoreState, or the show methods would see null fields and build new
     * fragments next to the ones the FragmentManager already restored under these tags.
     */
    private fun findFragments(savedInstanceState: Bundle?) {
        if (null != savedInstanceState) {
            val fragment = supportFragmentManager.findFragmentByTag(TAG_TAKE_FRAGMENT)
            if (fragment is CameraOrderTakeFragment) {
                takeFragment = fragment
            }
            val fragment1 = supportFragmentManager.findFragmentByTag(TAG_CROP_FRAGMENT)
            if (fragment1 is CameraOrderCropFragment) {
                cropFragment = fragment1
            }
        }
    }

    private fun initView() {
        val appBar = findViewById<AppBar>(R.id.app_bar)
        appBar.setTitle(intent.getStringExtra("PageTitle"))
        appBar.setTitleColor(R.color.text_Color_FFFFFF)
        appBar.setOnHeadViewClickListener { type, _ ->
            if (type == AppBar.TYPE_BACK) {
                finish()
            }
        }
    }

    /**
     * 调整 statusBar 状态栏颜色
     */
    override fun applyStatusBarColorWhite() {
        ToastUtils.Companion.setStatusBarColor(this, ResourceUtils.getColor(this, R.color.black))
    }

    /**
     * 打开拍照或相册
     */
    fun startCapture(type: Int) {
        // 27 is the same value getPageType returns; resumeElapsedRealtime is passed through
        // unchanged.
        ActivityLauncher2.openCameraOrAlbum(this, 27, type, resumeElapsedRealtime)
    }

    /**
     * 显示拍照 Fragment
     */
    fun showTakeFragment() {
        try {
            // The crop fragment is reset before it is swapped out, so a later crop starts from a
            // clean state.
            cropFragment?.resetCrop()
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            if (null == takeFragment) {
                takeFragment = CameraOrderTakeFragment.newInstance()
            }
            fragmentTransaction.replace(R.id.fl_content, takeFragment!!, TAG_TAKE_FRAGMENT).commit()
            //如果是Crop删除
            if (!TextUtils.isEmpty(outputUri)) {
                // The file delete and the state reset run after the commit, so they happen only if
                // the transaction did not throw. For example, leaving crop for path /x/a.jpg
                // deletes /x/a.jpg before outputUri becomes null.
                File(outputUri).delete()
            }
            outputUri = null
            sourceType = 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 显示裁剪 Fragment
     */
    fun showCropFragment(type: Int, path: String?) {
        // A null or empty path falls back to the capture step instead of opening crop.
        if (path.isNullOrEmpty()) {
            showTakeFragment()
        } else {
            // State is stored before the transaction, so onSaveInstanceState still sees it if the
            // commit below throws.
            outputUri = path
            sourceType = type
            try {
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                if (null == cropFragment) {
                    cropFragment = CameraOrderCropFragment.newInstance(Uri.fromFile(File(path)), type)
                } else {
                    // An existing crop fragment receives the new source through setSourceArguments
                    // instead of being recreated.
                    cropFragment!!.setSourceArguments(Uri.fromFile(File(path)), type)
                }
                fragmentTransaction.replace(R.id.fl_content, cropFragment!!, TAG_CROP_FRAGMENT).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 当前页面类型
     */
    override fun getPageType(): Int {
        return 27
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.findFragments(savedInstanceState)
        setContentView(R.layout.activity_camera_order)
        initView()
        // Runs after setContentView because both show methods place fragments into
        // R.id.fl_content, which comes from that layout.
        this.restoreState(savedInstanceState)
    }

    /**
     * 若已经拍照后的状态
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (!TextUtils.isEmpty(outputUri)) {
            outState.putString("outputUri", outputUri)
            outState.putInt("sourceType", sourceType)
        }
    }

    companion object {
        private const val TAG_TAKE_FRAGMENT = "fragment_tag1_take"
        private const val TAG_CROP_FRAGMENT = "fragment_tag1_crop"
    }
}
