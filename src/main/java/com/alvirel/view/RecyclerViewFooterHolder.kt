/*
 * A RecyclerView holder for a footer row, with no extra state.
 */
package com.alvirel.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewFooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
