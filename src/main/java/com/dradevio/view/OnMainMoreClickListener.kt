package com.dradevio.view

import android.view.View
import com.alvirel.bean.CommonAdBean

/**
 * "More" button of a home section (close / see more): the clicked view and the section's ad.
 */
fun interface OnMainMoreClickListener {
    fun onMoreClick(view: View, bean: CommonAdBean?)
}
