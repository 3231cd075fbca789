package com.dradevio.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.alvirel.activity.FragmentBase
import com.dradevio.uufreight.R

/**
 * 首页Tab：底部“首页”对应的页面框架，首页内容以子页面的形式放在 root_content 中。
 */
class HomeFragment : FragmentBase() {

    /**
     * 子页面容器
     */
    private var contentView: View? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView(savedInstanceState: Bundle?) {
        contentView = rootView?.findViewById(R.id.root_content)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The page in the content area loads its own data; after recreation the child fragment
        // manager has already put it back.
    }

    /**
     * The page now in the content area, or null.
     */
    fun getContentFragment(): Fragment? {
        if (!isAdded) {
            return null
        }
        return childFragmentManager.findFragmentById(R.id.root_content)
    }

    /**
     * 首页是否正在显示
     */
    fun isHomeShowing(): Boolean {
        return isAdded && !isHidden && contentView != null
    }

    override fun getPageId(): Int {
        return (getContentFragment() as? FragmentBase)?.getPageId() ?: super.getPageId()
    }

    /**
     * Results the main screen asked for are handed to the page in the content area.
     */
    override fun onActivityResult3(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult3(requestCode, resultCode, data)
        (getContentFragment() as? FragmentBase)?.onActivityResult3(requestCode, resultCode, data)
    }
}
