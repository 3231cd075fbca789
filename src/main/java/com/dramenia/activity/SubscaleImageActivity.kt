/*
 * Shows one image in a scalable view. onCreate binds the view and registers the tap listener, then
 * loadImage reads the "ImageUrl" extra, shows a loading dialog and asks ImageLoader to load into
 * the view. Both load callbacks dismiss the dialog, and a tap on the image finishes the activity.
 */
package com.dramenia.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.dialog.BaseProgressDialog
import com.dradevio.lib.imageloader.ImageLoadListener
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.scale.FScaleImageView
import com.dradevio.ui.R
import v2.Route

/**
 * 图片的放大页面，
 * 点击页面 退出界面
 */
@Route(path = "/activity/subscaleimage")
open class SubscaleImageActivity : BaseActivity(), View.OnClickListener {

    private var imageView: FScaleImageView? = null

    var progressDialog: BaseProgressDialog? = null

    var imageUrl: String? = null

    private fun loadImage() {
        this.progressDialog = BaseProgressDialog(this, "正在加载...")
        // A missing extra leaves imageUrl null, and it is passed to the loader unchanged.
        this.imageUrl = intent.getStringExtra("ImageUrl")
        progressDialog?.show()
        ImageLoader.with(this).load(imageView, imageUrl, null, object : ImageLoadListener<View> {
            override fun onLoadFailed(transformer: View?, e: Exception?): Boolean {
                dismissProgressDialog()
                return false
            }

            override fun onResourceReady(transformer: View?, value: Drawable?): Boolean {
                // A null drawable leaves the view as it was, but the dialog is still dismissed.
                if (value != null) {
                    imageView?.let {
                        it.setImageDrawable(value)
                    }
                }
                dismissProgressDialog()
                return true
            }

        })
    }

    private fun initView() {
        imageView = findViewById(R.id.imageView)
        imageView?.let {
            it.setOnClickListener(this)
        }
    }

    /**
     * Clearing the field after dismissing means the load callback and onDestroy together dismiss
     * each dialog at most once.
     */
    @Synchronized
    private fun dismissProgressDialog() {
        progressDialog?.let {
            it.dismiss()
            progressDialog = null
        }
    }

    override fun onClick(view: View) {
        // Only taps on the image view close the page.
        if (view == imageView) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scaleview)
        initView()
        loadImage()
    }

    override fun onDestroy() {
        dismissProgressDialog()
        super.onDestroy()
    }
}
