/*
 * Shows a list of order images in a swipeable pager with a page label and a button that saves the
 * current image. In onCreate the activity creates a view controller and then a presenter. The
 * controller finds the pager, label and button views. The presenter then reads the image list and
 * start index from the intent and pushes them to the controller, so Init must run before initData.
 * The presenter's pageIndex is shared state: the pager listener writes it on every swipe, and
 * saveCurrentImage reads it.
 */
package com.dramenia.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.collection.SparseArrayCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alvirel.activity.ActivityDelegate
import com.alvirel.activity.BaseViewController
import com.alvirel.common.FileUtils
import com.alvirel.common.MediaUtils
import com.alvirel.common.UrlUtils
import com.alvirel.net.FileDownloader
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.bean.OrderImgBean
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.scale.FScaleImageView
import com.dradevio.uufreight.R
import v2.Route
import java.io.File

@Route(path = "/activity/subscaleimagelist")
class SubscaleImageListActivity : BaseActivity() {
    /**
     * Both stay null until onCreate sets them; the pager listener and the click handler reach them
     * through safe calls.
     */
    private var presenter: ImageListPresenter? = null

    private var controller: SubscaleImageListViewController? = null

    private inner class ImageListPresenter(activity: BaseActivity) :
        ActivityDelegate(activity) {
        private var imageList: List<OrderImgBean>? = null
        /**
         * Index of the visible page, first from the intent extra and later from onPageSelected;
         * saveCurrentImage and pageString both depend on it.
         */
        var pageIndex = 0
        /**
         * Holds at most one download; cancelDownload clears it before a new one starts and when
         * the presenter is destroyed.
         */
        var downloadTask: FileDownloader? = null

        private fun cancelDownload() {
            downloadTask?.cancel()
            downloadTask = null
        }

        /**
         * The bundle argument is ignored; data always comes from the activity's intent, so the
         * start page defaults to 0 when the extra is missing.
         */
        public override fun initData(bundle: Bundle?) {
            val intent = this@SubscaleImageListActivity.intent
            imageList = intent.getParcelableArrayListExtra(EXTRA_IMGURLLIST)
            pageIndex = intent.getIntExtra(EXTRA_PAGENUMBER, 0)
            // Label first, then pages; if the controller is null nothing is shown.
            controller?.let {
                it.updatePageNumber(pageString)
                it.showImages(imageList, pageIndex)
            }
        }

        public override fun onDestroy() {
            cancelDownload()
            super.onDestroy()
        }

        fun saveCurrentImage() {
            // A null list, or an index at or past the end (for example index 3 with 3 images),
            // only shows a toast.
            if (imageList == null || pageIndex >= (imageList?.size ?: 0)) {
                ToastUtils.showToast(this@SubscaleImageListActivity, "没有图片数据")
            }else{
                val imgUrl = imageList?.get(pageIndex)?.imageDesc
                // The previous download is dropped so only the newest request can report back.
                cancelDownload()
                downloadTask = FileDownloader(mActivity, object : NetCallbacks.NetCallback {
                    override fun onSuccess(connection: Any, mCode: NetResult.ResponseCode) {
                        if (connection is FileDownloader) {
                            val path = connection.filePath
                            MediaUtils.scanFile(this@SubscaleImageListActivity, path)
                            ToastUtils.showToast(this@SubscaleImageListActivity, "保存成功")
                        }
                    }

                    override fun onFailure(connection: Any, mCode: NetResult.ResponseCode) {
                        ToastUtils.showToast(this@SubscaleImageListActivity, mCode.message)
                    }

                    override fun onStart(connection: Any) {
                    }
                })
                // Target is the DCIM storage dir plus UrlUtils.toFileName(imgUrl) with ".png". If
                // getStorageDir returns null, nothing happens and no toast appears.
                FileUtils.getStorageDir(mActivity, Environment.DIRECTORY_DCIM)?.let {
                    val file = File(it, UrlUtils.toFileName(imgUrl) + ".png")
                    // A file that already exists is reported as saved without downloading again.
                    if (file.exists()) {
                        ToastUtils.showToast(mActivity, "保存成功")
                        return
                    }
                    downloadTask?.download(imgUrl, file)
                    return
                }
            }
        }


        // 创建分页说明字符串
        val pageString: String
            get() {
                val buffer = StringBuffer()
                // With 3 images and pageIndex 1 this gives item 1's imageUrl followed by "2/3". A
                // single image gives just its imageUrl. A null list or out-of-range index gives an
                // empty string, which updatePageNumber hides.
                imageList?.takeIf { pageIndex in it.indices }?.let {
                    buffer.append(it[pageIndex].imageUrl)
                    if (it.size > 1) {
                        buffer.append((pageIndex + 1).toString())
                        buffer.append("/")
                        buffer.append(it.size)
                    }
                }
                return buffer.toString()
            }
    }

    private inner class SubscaleImageListViewController(private val context: Context) :
        BaseViewController(),
        View.OnClickListener {
        private var viewPager: ViewPager? = null
        private var pageNumberView: TextView? = null
        private var downloadButton: View? = null

        /**
         * Until this runs the view fields are null, so showImages and updatePageNumber would
         * silently do nothing.
         */
        fun Init() {
            viewPager = findViewById(R.id.view_pager)
            viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // Keeps the presenter's index equal to the visible page, so a later save targets
                // the image on screen.
                override fun onPageSelected(position: Int) {
                    val presenter = this@SubscaleImageListActivity.presenter
                    presenter?.let {
                        it.pageIndex = position
                        updatePageNumber(it.pageString)
                    }
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            pageNumberView = findViewById(R.id.page_number)
            downloadButton = findViewById(R.id.button_download)
            downloadButton?.setOnClickListener(this)
        }

        // 显示图片
        fun showImages(list: List<OrderImgBean>?, pageNumber: Int) {
            // A null or empty list leaves the pager without an adapter. Otherwise each call
            // installs a fresh adapter.
            if (list != null && list.size > 0) {
                val adapter = ImagePagerAdapter(context)
                adapter.setData(list)
                viewPager?.adapter = adapter
                viewPager?.currentItem = pageNumber
            }
        }

        // 更新文字
        fun updatePageNumber(text: String?) {
            // INVISIBLE, not GONE, keeps the label's layout space when there is no text.
            if (!TextUtils.isEmpty(text)) {
                pageNumberView?.setText(text)
                pageNumberView?.setVisibility(View.VISIBLE)
            } else {
                pageNumberView?.setVisibility(View.INVISIBLE)
            }
        }

        public override fun onClick(view: View) {
            if (view == downloadButton) {
                presenter?.saveCurrentImage()
            }
        }
    }

    /**
     * The controller must exist and be initialised before the presenter loads data, because
     * initData calls straight into it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scaleviews)
        controller = SubscaleImageListViewController(this)
        presenter = ImageListPresenter(this)
        initView()
        loadData(savedInstanceState)
    }

    private fun loadData(savedInstanceState: Bundle?) {
        presenter?.initData(savedInstanceState)
    }

    private fun initView() {
        controller?.Init()
    }

    /**
     * Cancels any running download before the activity is torn down.
     */
    override fun onDestroy() {
        presenter?.onDestroy()
        super.onDestroy()
    }

    /**
     * Keeps one FScaleImageView per position in viewCache and never evicts it. destroyItem only
     * detaches the view, so returning to a page reuses the same view but reloads its image.
     */
    private class ImagePagerAdapter(private val context: Context) :
        PagerAdapter() {
        private val viewCache = SparseArrayCompat<FScaleImageView>()
        private val images = ArrayList<OrderImgBean>()
        /**
         * Tapping any image closes the screen when the adapter was built with an Activity context.
         */
        private val clickListener =
            View.OnClickListener { view -> finishOnClick(context, view) }

        private fun finishOnClick(context: Context, view: View) {
            if (context is Activity) {
                context.finish()
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val view = obj as View
            container.removeView(view)
        }

        override fun getCount(): Int {
            return images.size
        }


        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The cached view is reused if present. Either way the image is requested again with
            // loading and failure drawables.
            var view = viewCache.get(position)
            if (view == null) {
                view = FScaleImageView(context)
                view.setOnClickListener(clickListener)
                viewCache.put(position, view)
            }
            val options = ImageOptions()
            options.setPlaceholder(com.dradevio.ui.R.drawable.ic_picture_loading)
            options.setErrorImage(com.dradevio.ui.R.drawable.ic_picture_loadfailed)
            ImageLoader.with(context).display(
                view,
                images[position].imageDesc,
                options
            )
            container.addView(view)
            return view
        }

        /**
         * instantiateItem returns the page view itself, so identity comparison matches a page to
         * its view.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * A null list leaves the current contents unchanged; otherwise the list is copied in,
         * replacing any earlier items.
         */
        fun setData(list: List<OrderImgBean>?) {
            list?.let {
                images.clear()
                images.addAll(it)
            }
        }
    }

    companion object {
        /**
         * The image list is read as a parcelable ArrayList of OrderImgBean, and the page number as
         * an int that defaults to 0.
         */
        const val EXTRA_IMGURLLIST: String = "ImageUrlList"
        const val EXTRA_PAGENUMBER: String = "PageNumber"
    }
}
