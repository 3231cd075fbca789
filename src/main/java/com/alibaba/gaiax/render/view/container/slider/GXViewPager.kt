package com.alibaba.gaiax.render.view.container.slider

import android.content.Context

import androidx.viewpager.widget.ViewPager

/**
 * 轮播View
 */
class GXViewPager(context: Context) : ViewPager(context) {
}
