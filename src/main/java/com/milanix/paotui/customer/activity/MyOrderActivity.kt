/*
 * Hosts MyOrderFragment in a LinearLayout built in code and hands the intent extras to it as
 * arguments. The fragment is looked up by tag first so an existing instance is reused, then placed
 * with replace under the same tag. The timing and page-type getters report the fragment's values
 * once it exists and fall back to BaseActivity otherwise.
 */
package com.milanix.paotui.customer.activity

import android.os.Bundle
import android.widget.LinearLayout
import com.milanix.paotui.customer.R
import com.milanix.paotui.lib.util.CustomerPageIntents
import v2.Route

@Route(path = "/activity/orderlist")
class MyOrderActivity : BaseActivity() {
    private var fragment: MyOrderFragment? = null
    private fun initFragment() {
        fragment = supportFragmentManager.findFragmentByTag("MyOrderFragment") as MyOrderFragment?
        if (fragment == null) {
            fragment = MyOrderFragment()
        }
        // The current intent's extras are set as the fragment's arguments before the transaction.
        fragment!!.arguments = intent.extras
        val ft = supportFragmentManager.beginTransaction()
        // An exception from replace or commit is logged and not rethrown.
        try {
            ft.replace(R.id.content, fragment!!, "MyOrderFragment")
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = LinearLayout(this)
        // The container gets R.id.content so that the fragment transaction can place the fragment
        // in it.
        contentView.id = R.id.content
        setContentView(contentView)
        initFragment()
    }

    override fun setResumeElapsedRealtime(resumeElapsedTime: Long) {
        if (fragment != null) {
            fragment!!.setStartElapsed(resumeElapsedTime)
        }
    }

    override fun getVisibleDuration(): Long {
        return if (fragment != null) fragment!!.getVisibleDuration() else super.getVisibleDuration()
    }

    override fun getResumeElapsedRealtime(): Long {
        return if (fragment != null) {
            fragment!!.getStartElapsed()
        } else super.getResumeElapsedRealtime()
    }

    override fun getPauseTimeMillis(): Long {
        return if (fragment != null) fragment!!.getPauseTime() else super.getPauseTimeMillis()
    }

    override fun getPageType(): Int {
        // The page id comes from the fragment only once the fragment is attached.
        return if (fragment != null && fragment!!.isAdded()) {
            fragment!!.getPageId()
        } else super.getPageType()
    }

    override fun applyStatusBarColorWhite() {
        CustomerPageIntents.launch(
            this,
            CustomerPageIntents.createIntent(this)
        )
    }
}
