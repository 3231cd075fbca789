/*
 * Fragment showing an order-rules link and a recharge banner. initView wires both views to
 * onClick. loadAdImage puts a remote image on the banner, or a bundled drawable when no URL is
 * given. The last URL is saved under "ImageAD" and restored in onViewCreated, which then reloads
 * the banner.
 */
package com.milanix.paotui.customer.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alvirel.activity.FragmentBase
import com.alvirel.util.FinalsDialogHelper
import com.milanix.paotui.customer.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory

class FragmentAuditted : FragmentBase(), View.OnClickListener {
    private var orderRuleView: View? = null
    private var rechargeView: View? = null
    private var imageAdUrl: String? = null
    override fun initView(savedInstanceState: Bundle?) {
        orderRuleView = rootView!!.findViewById(R.id.order_rule)
        orderRuleView!!.setOnClickListener(this)
        rechargeView = rootView!!.findViewById(R.id.recharge)
        rechargeView!!.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_audited
    }

    override fun initData(savedInstanceState: Bundle?) {}
    /**
     * Does nothing while rechargeView is still null. A null or empty URL leaves imageAdUrl
     * unchanged and shows the local recharge_ad background instead.
     */
    fun loadAdImage(imageUrl: String?) {
        if (rechargeView != null) {
            if (!TextUtils.isEmpty(imageUrl)) {
                imageAdUrl = imageUrl
                ImageLoader.with(context).load(rechargeView, imageUrl)
            } else {
                rechargeView!!.setBackgroundResource(R.drawable.recharge_ad)
            }
        }
    }

    override fun onClick(view: View?) {
        if (view == orderRuleView) {
            // The stored config string, or an empty string when the key is absent, is passed to
            // the web intent builder with the title 使用须知.
            val orderRule = systemApp.getConfigPreferences().getString(
                "6",
                ""
            )
            ActivityLauncher.launch(
                this,
                FinalsDialogHelper.createWebIntent(
                    hostActivity!!,
                    "使用须知", orderRule, null
                )
            )
        } else if (view == rechargeView) {
            val intent = IntentFactory.createRechargeIntent(hostActivity!!, 0, "")
            ActivityLauncher.launch(this, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only a non-empty URL is saved, so a banner showing the bundled image is restored to that
        // fallback again.
        if (!TextUtils.isEmpty(imageAdUrl)) {
            outState.putString("ImageAD", imageAdUrl)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null && savedInstanceState.containsKey("ImageAD")) {
            imageAdUrl = savedInstanceState.getString("ImageAD")
        }
        // Runs on every view creation, so when there is no saved or earlier URL the bundled image
        // is shown.
        loadAdImage(imageAdUrl)
        super.onViewCreated(view, savedInstanceState)
    }
}
