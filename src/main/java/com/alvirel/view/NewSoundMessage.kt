/*
 * Shows a vertically paging list of sound messages that advances by itself on a fixed interval.
 * showMessages builds a new adapter, which pads the list with a copy of the last item at the front
 * and of the first item at the end. The adapter's page listener jumps from those copies to the
 * matching real items, so the scrolling appears endless. A self-reposting task on a main-thread
 * Handler drives the paging. stopScroll, release and detaching from the window all clear that
 * Handler's queue.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alvirel.bean.SoundMessageItem
import com.alvirel.common.ViewHolderUtil
import com.dradevio.home.main.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.util.TextStyler

@Deprecated("原顶部附近状态，不用了")
class NewSoundMessage @JvmOverloads constructor(
    private var mContext: Context,
    attrs: AttributeSet? = null
) : LinearLayout(mContext, attrs) {

    /**
     * Replaced on every showMessages call; the old one's page listener is removed first.
     */
    var mPagerAdapter: VerticalSoundPagerAdapter? = null
    var mHandler: Handler? = null
    /**
     * Milliseconds between automatic page advances. showMessages only overwrites it with values
     * above 2000.
     */
    var sleepTime = 3000   //滚动一次所需的时间间隔
    /**
     * Created on first use, so a single task instance is reused by every startScroll call.
     */
    private val mRunnable: Runnable by lazy {
        AutoScrollTask(this)
    }
    var mViewPager: VerticalViewPager? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mHandler != null) {
            // Clears pending scroll tasks so the loop stops once the view leaves the window. The
            // page listener stays registered until release is called.
            mHandler?.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Requires a non-null viewPager, because init registers pageListener on it with a non-null
     * assertion.
     */
    class VerticalSoundPagerAdapter(val context: Context, val viewPager: VerticalViewPager?) :
        PagerAdapter() {
        val items: MutableList<SoundMessageItem> = ArrayList()
        val imageOptions = ImageOptions()

        /**
         * Null or empty input leaves items untouched. For two or more items the passed list itself
         * is changed in place. [A, B, C] becomes [C, A, B, C, A]: index 0 repeats the last real
         * item and the final index repeats the first.
         */
        fun setItems(list: MutableList<SoundMessageItem>?) {
            if (list != null && list.size != 0) {
                if (list.size > 1) {
                    val last = list[0]  // 复制第一个item到最后面
                    val first = list[list.size - 1] // 复制最后一个item到第一个
                    list.add(0, first)
                    list.add(last)
                }
                items.clear()
                items += list
            }
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A fresh view is inflated for every position. destroyItem only removes it, so views
            // are never reused.
            val itemView: View = LayoutInflater.from(context).inflate(R.layout.view_arround_item,null)
            val messageItem = items[position]
            bindItem(context, itemView, messageItem)
            container.addView(itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        fun unregisterPageListener() {
            if(this.pageListener != null){
                viewPager?.removeOnPageChangeListener(this.pageListener)
            }
        }
        /**
         * Must stay declared above the init block, since property initializers and init run in
         * source order and init dereferences this value.
         */
        val pageListener: ViewPager.OnPageChangeListener? = object : ViewPager.OnPageChangeListener {
            var lastPosition = -1
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Only reacts once a page has fully settled, with zero pixel offset, and only once
                // per new position.
                if (positionOffsetPixels != 0) {
                    return
                }
                if (lastPosition == position) {
                    return
                }
                lastPosition = position
                // Lists shorter than 3 were never padded by setItems, so there is nothing to jump
                // between.
                if (items.size < 3) {
                    return
                }

                // 判断当前选择的是否是第一个和最后一个
                val realPosition = position
                // With 5 padded items, landing on 0 (copy of C) jumps without animation to 3 (real
                // C). Landing on 4 (copy of A) jumps to 1 (real A).
                if (realPosition == 0) {
                    viewPager!!.setCurrentItem(items.size - 2, false)
                } else if (realPosition == items.size - 1) {
                    // Posted rather than run at once, so the jump happens after the current scroll
                    // callback has finished.
                    viewPager!!.post { viewPager?.setCurrentItem(1, false) }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {}
        }

        init {
            imageOptions.setDefaultImage(R.drawable.new_default_user_photo)
            imageOptions.setErrorImage(R.drawable.new_default_user_photo)
            viewPager!!.addOnPageChangeListener(pageListener!!)
        }

        // 设置view的内容 item
        private fun bindItem(context: Context, itemView: View, messageItem: SoundMessageItem?) {
            // 要考虑messageItem为空
            var messageItem = messageItem
            // A null entry is replaced with a placeholder item so that binding can still go ahead.
            if (messageItem == null) {
                messageItem = SoundMessageItem("0", "", "", "", "")
            }
            val textSize = context.resources
                .getDimensionPixelSize(R.dimen.content_10sp)
            val content = ViewHolderUtil.findView(itemView, R.id.arround_content) as TextView
            // content and title are asserted non-null, so an item missing either one throws here.
            content.text = TextStyler.formatText(
                context, messageItem.content!!,
                intArrayOf(textSize), R.color.text_Color_999999, Typeface.NORMAL
            )
            val title = ViewHolderUtil.findView(itemView, R.id.arround_title) as TextView
            title.text = TextStyler.formatText(
                context, messageItem.title!!,
                intArrayOf(textSize), R.color.text_Color_1A1A1A, Typeface.BOLD
            )
            val time = ViewHolderUtil.findView(itemView, R.id.arround_time) as TextView
            val timeBody = messageItem.time
            // An empty time keeps whatever text the layout already shows.
            if (!TextUtils.isEmpty(timeBody)) {
                time.text = timeBody
            }
            val head = ViewHolderUtil.findView(itemView, R.id.arround_head)
            // Falls back to the default user photo while loading and on error, as configured in
            // init.
            ImageLoader.with(this.context).display(
                head,
                messageItem.headUrl,
                imageOptions
            )
        }

    }

    /**
     * Advances one page with animation, then clears the Handler and reposts itself. This keeps
     * exactly one pending run and forms the scroll loop.
     */
    private inner class AutoScrollTask(val soundMessage: NewSoundMessage) : Runnable {
        override fun run() {
            if (soundMessage.mViewPager != null) {
                soundMessage.mViewPager!!.setCurrentItem(
                    soundMessage.mViewPager!!.getCurrentItem() + 1, true)
            }
            if (soundMessage.mHandler != null) {
                soundMessage.mHandler!!.removeCallbacksAndMessages(null)
                soundMessage.mHandler!!.postDelayed(this, soundMessage.sleepTime.toLong())
            }
        }
    }

    /**
     * Stops the current loop before swapping the data. A time of 2000 or less keeps the previous
     * interval, so the 500 passed in edit mode leaves the interval at 3000.
     */
    fun showMessages(list: MutableList<SoundMessageItem>?, time: Int) {
        stopScroll()
        // 设置显示时间
        if (time > 2000) {
            sleepTime = time
        }

        if (mPagerAdapter != null) {
            // Detaches the old adapter's listener so it can no longer force page jumps on the
            // shared pager.
            mPagerAdapter?.unregisterPageListener()
        }
        mPagerAdapter = VerticalSoundPagerAdapter(mContext, mViewPager)
        mPagerAdapter!!.setItems(list)
        mViewPager?.setAdapter(mPagerAdapter)
        // Index 1 is the first real item when the list was padded.
        mViewPager?.setCurrentItem(1, false)

        if (list != null && list.size > 0) {
            startScroll()
        }
    }

    /**
     * Stops scrolling and also unregisters the page listener, which stopScroll alone does not do.
     */
    fun release() {
        if (mHandler != null) {
            mHandler?.removeCallbacksAndMessages(null)
        }
        if (mPagerAdapter != null) {
            mPagerAdapter?.unregisterPageListener()
        }
    }
    fun stopScroll() {
        if (mHandler != null) {
            mHandler?.removeCallbacksAndMessages(null)
        }
    }

    fun startScroll() {
        if (mHandler != null) {
            mHandler?.removeCallbacksAndMessages(null)
            mHandler?.postDelayed(mRunnable, sleepTime.toLong())
        }
    }
    init {
        // Created before showMessages can run from the edit-mode branch below, which depends on
        // it.
        mHandler = Handler(Looper.getMainLooper())
        LayoutInflater.from(mContext).inflate(R.layout.view_sound_message, this)
        mViewPager = findViewById<VerticalViewPager>(R.id.view_pager)
        // 编辑模式显示
        if (isInEditMode) {
            val list: MutableList<SoundMessageItem> = ArrayList()
            val item = SoundMessageItem()
            item.title = "附件动态"
            item.content = "测试数据"
            list.add(item)
            showMessages(list, 500)
        }
    }
}
