/*
 * Holds an EmptyPageView as a RecyclerView row and exposes it as empty_view.
 */
package com.alvirel.view

import androidx.recyclerview.widget.RecyclerView
import finals.view.EmptyPageView

class RecyclerViewEmptyViewHolder(private val emptyView: EmptyPageView) : RecyclerView.ViewHolder(emptyView) {
    val empty_view: EmptyPageView
        get() = emptyView
}
