/*
 * Holds the order-detail screen's callbacks and one expanded flag, with no logic of its own. Each
 * callback is a nullable lambda that stays null until a caller assigns it, so any code invoking
 * one must handle null. expanded starts false. Because this is a ViewModel, these values live as
 * long as the ViewModel's owner keeps it.
 */
package com.dradevio.orderdetail.viewmode

import android.view.View
import androidx.lifecycle.ViewModel
import com.alvirel.bean.CommonAdBean

class OrderDetailViewModel: ViewModel() {
    /**
     * 回调接口
     */
    var onRetry: (() -> Unit)? = null
    var onStageChange: ((Int) -> Unit)? = null
    var onTouchAction: ((View?, Array<View>?, Float, Float, Int) -> Unit)? = null
    var onTextChange: ((String) -> Unit)? = null
    var onSearchText: ((String) -> Unit)? = null
    var onItemClick: ((CommonAdBean?, Int) -> Unit)? = null
    var onLoadMore: (() -> Unit)? = null
    var onScrollPosition: ((Int) -> Unit)? = null
    var onReload: (() -> Unit)? = null
    var onTabSelected: ((Int) -> Unit)? = null
    var onClose: (() -> Unit)? = null
    var onConfirm: (() -> Unit)? = null
    var onPageChange: ((Int) -> Unit)? = null
    var onVisibilityChange: ((Boolean) -> Unit)? = null
    var onCheckedChange: ((Boolean) -> Unit)? = null
    var onInputChange: ((String) -> Unit)? = null
    var onProgress: ((Int) -> Unit)? = null
    var expanded: Boolean = false
    var onDismiss: (() -> Unit)? = null
    var indexChanged: ((Int) -> Unit)? = null
}
