/*
 * Shows the last guide page, whose experienceNow button clears the guide flag, launches the screen
 * built by IntentHelper and finishes the hosting activity.
 */
package com.alvirel.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.alvirel.activity.FragmentBase
import com.alvirel.common.view.ClickListener
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentHelper
import com.dradevio.uufreight.R

class GuideFragmentFourth : FragmentBase() {

    override fun getLayoutId(): Int = R.layout.fragment_guide_fourth

    override fun initView(savedInstanceState: Bundle?) {
        // If rootView or the button is missing, no listener is set.
        rootView?.findViewById<View?>(R.id.experienceNow)?.setOnClickListener(object :
            ClickListener() {
            override fun onSingleClick(view: View) {
                //点击立即体验，立即使用
                systemApp.getAppState().setGuideShown(false)
                // The flag is cleared even when no host activity is attached; in that case nothing
                // is launched.
                val activity: Activity = hostActivity ?: return
                val intent = IntentHelper.createIntent(activity, null)
                ActivityLauncher.launch(activity, intent)
                activity.finish()
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
    }
}
