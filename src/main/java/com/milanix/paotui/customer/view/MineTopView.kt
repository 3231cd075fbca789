/*
 * A profile header view that shows the user's avatar, display name and an optional level badge,
 * and reports taps on the avatar and name to a listener. setUserInfo is the main entry point: it
 * sets the name, calls loadUserHead, then updateShopLevel, which checks the shopLevelSwitch config
 * before calling loadShopLevel. Each clickable child carries an integer tag under R.id.tag_title.
 * onClick reads that tag and passes it to mOnSlideTopClickCallback, so the tag values and the
 * callback's handling must stay in step.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.UserBean
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.system.app.AppInstance
import com.dradevio.util.AppUtil
import com.dradevio.viewlib.circle.CircleImageView

class MineTopView : LinearLayout, View.OnClickListener {

    val mContext: Context
    private var appInfo: AppInstance

    private lateinit var userHead: CircleImageView
    private lateinit var name: TextView
    private lateinit var shopLeval: ImageView

    var mOnSlideTopClickCallback: OnSlideTopClickCallback? = null

    /**
     * These are mutable vars shared by every instance, and initViews reads them only while
     * inflating. Changing one later does not retag views that already exist.
     */
    companion object{
        var headTag = 0
        var nameTag = 1
        var shopLevelTag = 2
        var orderTag = 3
    }

    /**
     * initViews runs before appInfo is assigned, so initViews must not read appInfo.
     */
    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
        this.mContext = mContext
        initViews()
        appInfo = AppUtil.getAppInstance(mContext)
    }


    /**
     * The layout is inflated into this view as its parent, so findViewById finds its own children.
     * The badge gets no tag or listener, so taps on it are never reported.
     */
    private fun initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.view_mine_top, this)
        userHead = findViewById(com.milanix.paotui.customer.R.id.user_head) //用户头像
        userHead.setTag(R.id.tag_title, headTag)
        userHead.setOnClickListener(this)

        name = findViewById(com.milanix.paotui.customer.R.id.name) //用户昵称
        name.setTag(R.id.tag_title, nameTag)
        name.setOnClickListener(this)

        shopLeval = findViewById(com.milanix.paotui.customer.R.id.shop_leval) //用户星级
    }

    /**
     * Visibility is reset first because updateShopLevel may have hidden the badge on an earlier
     * call. A non-empty level is handed to ImageLoader as the image source, with the bundled badge
     * drawable shown while it loads.
     */
    private fun loadShopLevel(level: String?) {
        shopLeval.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(level)) {
            val options = ImageOptions()
            options.setLoadingImage(com.milanix.paotui.customer.R.drawable.icon_shop_level)
            val imageLoader = ImageLoader.with(mContext)
            imageLoader.display(shopLeval, level, options)
        } else {
            shopLeval.setImageResource(com.milanix.paotui.customer.R.drawable.icon_shop_level)
        }
    }

    private fun updateShopLevel(bean: UserBean?) {
        if (bean != null) {
            // A null bean leaves the badge as it was. Only a switch value of 1 shows the badge; 0
            // or any other value hides it.
            if (appInfo.userConfig().shopLevelSwitch() == 1) {//为1时显示用户星级
                loadShopLevel(bean.city)
            } else {
                shopLeval.visibility = View.GONE
            }
        }
    }

    /**设置用户昵称*/
    fun setUserName(name: CharSequence?) {
        if (TextUtils.isEmpty(name)) {
            this.name.text = "用户昵称"
        } else {
            this.name.text = name
        }
    }

    /**加载头像*/
    fun loadUserHead(picUrl: String?) {
        // An empty or null URL shows the default photo at once. A real URL also falls back to the
        // same photo while loading and on failure.
        if (TextUtils.isEmpty(picUrl)) {
            userHead.setImageResource(com.milanix.paotui.customer.R.drawable.new_default_user_photo)
        } else {
            val options = ImageOptions()
            options.setLoadingImage(com.milanix.paotui.customer.R.drawable.new_default_user_photo)
            options.setFailImage(com.milanix.paotui.customer.R.drawable.new_default_user_photo)
            val imageLoader = ImageLoader.with(context)
            imageLoader.display(userHead, picUrl, options)
        }
    }

    /**
     * The name text comes from bean.province and the avatar source from bean.mobile. A null bean
     * gives the placeholder name and an empty head string, so loadUserHead shows the default
     * photo.
     */
    fun setUserInfo(bean: UserBean?) {
        val head: String?
        if (bean != null) {
            name.text = bean.province
            head = bean.mobile
        } else {
            name.text = "用户昵称"
            head = ""
        }
        loadUserHead(head)
        updateShopLevel(bean)
    }

    override fun onClick(v: View) {
        // If the view has no Int tag, the cast throws, the error is printed and the callback still
        // receives -1.
        var tag = -1
        try {
            tag = v.getTag(R.id.tag_title) as Int
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (mOnSlideTopClickCallback != null) {
            mOnSlideTopClickCallback!!.onSlideTopClick(tag)
        }
    }

    interface OnSlideTopClickCallback {
        /**
         * * 监听点击
         *
         * @param tag 标识
         */
        fun onSlideTopClick(tag: Int)
    }

    /**
     * Passing null removes the listener, and later clicks are then ignored.
     */
    fun setOnSlideTopClickCallback(onSlideTopClickCallback: OnSlideTopClickCallback?) {
        mOnSlideTopClickCallback = onSlideTopClickCallback
    }
}
