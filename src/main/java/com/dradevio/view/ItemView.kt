package com.dradevio.view

import com.dradevio.bean.MainTabModel

/**
 * A bottom tab item of MainTabView.
 */
interface ItemView {
    /**
     * 恢复控件尺寸
     */
    fun resetLayout()

    /**
     * Binds a tab; the base puts the item's sizes back first.
     */
    fun bindModel(model: MainTabModel) {
        resetLayout()
    }
}
