/*
 * Lets the user attach goods photos in an order dialog, up to a limit taken from the price data.
 * bindUploadInfo reads the limit and tips, hiding the whole view when the limit is zero.
 * refreshImages rebuilds the thumbnails from the order's image list. Tapping the title either
 * toasts that the limit is reached or, after a limit notice shown at most once a day, opens a
 * photo choice dialog whose picked index goes to the upload listener. The view never adds images
 * itself; the caller adds them to the order and calls refreshImages.
 */
package com.dradevio.addorderui.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.AddOrderModel
import com.alvirel.bean.UploadImage
import com.alvirel.dialog.CommonDialog
import com.milanix.paotui.customer.PriceBean
import com.milanix.paotui.customer.dialog.ChoiceDialog
import com.milanix.paotui.lib.util.ToastUtils
import com.milanix.paotui.lib.util.UrlUtils
import com.dradevio.bean.UploadLimit
import com.dradevio.addorderui.R
import com.dradevio.system.app.AppInstance
import java.io.File

class GoodsDialogUploadImageView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val titleView: TextView
    private val tipView: TextView
    private val images: MutableList<UploadImage> = ArrayList()
    private val imagesLayout: LinearLayout

    /**
     * Stays 3 until bindUploadInfo sets it to the given limit, or to 0 when there is none.
     */
    private var maxCount = 3
    private var limitTip: String? = ""
    /**
     * Created lazily on first use and then reused, so its item listener is attached only once.
     */
    private var photoDialog: ChoiceDialog? = null

    private var uploadListener: ((position: Int) -> Unit)? = null

    init {
        this.orientation = VERTICAL
        // 0 selects the default layout and 1 the alternative. Both layouts must contain the ids
        // looked up below.
        var layoutStyle = 0
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GoodsDialogUploadImageView)
            layoutStyle = typedArray.getInt(R.styleable.GoodsDialogUploadImageView_upImageLayoutStyle, 0)
            typedArray.recycle()
        }

        if (layoutStyle == 1) {
            LayoutInflater.from(context).inflate(R.layout.view_image_in_goods_dialog2, this)
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_image_in_goods_dialog, this)
        }
        titleView = findViewById(R.id.upload_image_title)
        tipView = findViewById(R.id.upload_image_tip)
        imagesLayout = findViewById(R.id.upload_images)

        titleView.setOnClickListener {
            // Checks the cached images list, which mirrors the order only as of the last
            // refreshImages call.
            if (images.size >= maxCount) {
                ToastUtils.showToast(context, "最多只能上传${maxCount}张图")
            } else {
                // The limit tip is shown at most once per day before picking photos
                val m = UrlUtils.formatCurrentTime("yyyy-MM-dd")
                if (UrlUtils.isSameDay(AppInstance.getInstance().appConfig.getUploadTipDate(), m)) {
                    showPhotoDialog()
                } else {
                    showLimitDialog(m)
                }
            }
        }

    }

    private fun showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = ChoiceDialog(context)
            // position is the option index chosen in the dialog, passed through unchanged.
            photoDialog?.setOnItemClickListener { _, position ->
                uploadListener?.invoke(position)
            }

        }
        photoDialog?.show()
    }

    /**
     * Today's date is saved right after show(), before any button press. With no tip, the photo
     * dialog opens directly and no date is saved, so the check runs again on the next tap.
     */
    private fun showLimitDialog(m: String){
        if (!limitTip.isNullOrEmpty()) {
            val dlg = CommonDialog(context, 1)
            dlg.setContent(limitTip)
            dlg.setOnButtonClickListener { _, _ ->
                showPhotoDialog()
            }
            dlg.show()
            AppInstance.getInstance().appConfig.setUploadTipDate(m)
        } else {
            showPhotoDialog()
        }
    }

    fun bindUploadInfo(priceBean: PriceBean?, order: AddOrderModel?) {
        val uploadLimit: UploadLimit? = priceBean?.getUploadLimit()
        limitTip = uploadLimit?.getLimitTip()
        // A missing limit object gives 0, which hides the view and skips refreshImages.
        maxCount = uploadLimit?.getMaxCount() ?: 0
        if (maxCount == 0) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            tipView.text = uploadLimit?.getTip()
            tipView.visibility = if (uploadLimit?.getTip().isNullOrEmpty()) View.GONE else View.VISIBLE
            refreshImages(order)
        }
    }

    /**
     * Does nothing for a null order. Otherwise it rebuilds every thumbnail from scratch and
     * snapshots the order's list into images for the title-click count check.
     */
    fun refreshImages(order: AddOrderModel?) {
        if (order != null) {
            imagesLayout.removeAllViews()
            val list = order.getImageList()
            images.clear()
            images.addAll(list)
            images.forEach { image ->
                val view = LayoutInflater.from(context).inflate(R.layout.item_upload_image_in_goods_dialog, imagesLayout, false)
                val imgView = view.findViewById<ImageView>(R.id.image)
                imgView.setImageURI(Uri.fromFile(File(image.getPath())))
                val closeView = view.findViewById<View>(R.id.close)
                closeView.setOnClickListener {
                    // Removes the image from the order's own list and then rebuilds, so the model
                    // and the thumbnails stay in step.
                    order.getImageList().remove(image)
                    refreshImages(order)
                }
                imagesLayout.addView(view)
            }
            // Example: 2 images with maxCount 3 gives the title with "(2/3)"; an empty list gives
            // the plain title.
            titleView.text = if (!list.isNullOrEmpty()) "补充物品图 (${list.size}/${maxCount})" else "补充物品图"
            // Dimmed when the count equals maxCount, for example 3 of 3.
            titleView.alpha = if (list.size == maxCount) 0.65F else 1F
        }
    }

    fun setUploadOnClickListener(listener: (Int) -> Unit) {
        uploadListener = listener
    }
}
