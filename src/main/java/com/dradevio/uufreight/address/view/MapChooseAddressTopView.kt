/*
 * Shows one search result as a title line and a detail line. bindItem keeps the item in
 * searchResultItem and writes its name to the title. It shows the detail line only when the
 * address has something other than spaces or control characters.
 */
package com.dradevio.uufreight.address.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.uufreight.address.R
import com.dradevio.uufreight.aidl.model.SearchResultItem

class MapChooseAddressTopView : LinearLayout {

    private var titleView: TextView
    private var contentView: TextView
    var searchResultItem: SearchResultItem? = null

    constructor(context: Context?, attrs:AttributeSet?) : super(context, attrs) {
        orientation = LinearLayout.VERTICAL
        LayoutInflater.from(context).inflate(R.layout.freight_map_choose_item_top_view, this)
        titleView = findViewById(R.id.title)
        contentView = findViewById(R.id.content)
    }

    fun bindItem(searchResultItem: SearchResultItem) {
        this.searchResultItem = searchResultItem
        titleView.text = searchResultItem.name
        val tmpDetail = searchResultItem.address
        if (tmpDetail != null) {
            // Trim characters <= ' ' from both ends
            val strLen = tmpDetail.length
            // start moves right past leading blanks. Once a non-blank is found, len moves left
            // past trailing blanks. For "  ab ", start ends at 2 and len at 3, which gives "ab".
            var start = 0
            var len = strLen - 1
            var isFind2 = false

            while(start <= len) {
                val index = if (!isFind2) start else len
                val isWhiteSpace = tmpDetail[index].code <=32
                if (!isFind2) {
                    if (!isWhiteSpace) {
                        isFind2 = true
                    } else {
                        ++start
                    }
                } else {
                    if (!isWhiteSpace) {
                        break
                    }
                    --len
                }
            }

            // If the address is all blanks, start passes len and this slice is empty.
            val strTemp: CharSequence = tmpDetail.subSequence(start, len + 1)
            if (!TextUtils.isEmpty(strTemp.toString())) {
                contentView.visibility = VISIBLE
                // The untrimmed address is shown. The trim only decides whether the line is
                // visible.
                contentView.text = searchResultItem.address
                return
            }
        }

        // INVISIBLE rather than GONE, so the line keeps its space in the layout.
        contentView.visibility = INVISIBLE
    }
}
