/*
 * Shows the first guide page's layout; initView and initData are empty, so it adds nothing else to
 * FragmentBase.
 */
package com.alvirel.fragment

import android.os.Bundle
import com.alvirel.activity.FragmentBase
import com.dradevio.uufreight.R

class GuideFragmentFirst : FragmentBase() {

    override fun getLayoutId(): Int = R.layout.fragment_guide_first

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

}
