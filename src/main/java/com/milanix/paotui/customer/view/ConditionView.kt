/*
 * Builds a two-column grid of selectable tags from a list of maps, each tag showing its map's
 * Title value, and reports which tags are selected. setData fills checkList and checkboxes in the
 * same order, so index i in one matches index i in the other, and the getters and onClick rely on
 * that pairing. A type of 0 lets tags toggle independently, while any other type keeps one tag
 * selected at a time.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.R

class ConditionView : LinearLayout, View.OnClickListener {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Holds one TextView per entry of checkList at the same index, so replacing it through
     * setAllCheckbox must keep that alignment.
     */
    private var checkboxes: Array<TextView?>? = null
    private val columns = 2
    private var checkList: MutableList<Map<String, String>> = ArrayList()
    private var type = 0

    private fun selectSingle(view: View?) {
        if (checkboxes == null) {
            return
        }
        for (i in checkboxes!!.indices) {
            if (checkboxes!![i] != null) {
                checkboxes!![i]!!.isSelected = view === checkboxes!![i]
            }
        }
    }

    fun clearSelection() {
        if (checkboxes == null) {
            return
        }
        for (checkbox in checkboxes!!) {
            if (checkbox != null) {
                checkbox.isSelected = false
            }
        }
    }

    fun setData(list: List<Map<String, String>>, type: Int, selectCategories: Array<String?>?) {
        setType(type)
        checkList.clear()
        removeAllViews()
        checkList.addAll(list)
        checkboxes = arrayOfNulls(list.size)
        // Rows are rounded up: 5 entries give 5 / 2 = 2 rows, plus 1 for the remainder, so 3 rows.
        var lines = list.size / columns
        val yushu = list.size % columns
        if (yushu > 0) {
            lines++
        }
        for (i in 0 until lines) {
            val line = LayoutInflater.from(context).inflate(R.layout.comment_item, null) as ViewGroup
            for (colum in 0 until columns) {
                val items = i * columns + colum
                // Each row layout must contain the ids rb_line1 and rb_line2, which are looked up
                // by name for the current column.
                val rbId = resources.getIdentifier(
                    "rb_line" + (colum + 1),
                    "id", context.packageName
                )
                val rb = line.findViewById<TextView>(rbId)
                if (items < list.size) {
                    checkboxes!![items] = rb
                    val Title = list[items]["Title"]
                    checkboxes!![items]!!.text = Title
                    checkboxes!![items]!!.setOnClickListener(this)
                    // Pre-selects a tag when its Title equals a non-empty entry of
                    // selectCategories, whatever the type.
                    if (selectCategories != null) {
                        for (str in selectCategories) {
                            if (!TextUtils.isEmpty(str) && str == Title) {
                                checkboxes!![items]!!.isSelected = true
                            }
                        }
                    }
                } else {
                    // The unused cell of a half-filled last row is made invisible so it still
                    // takes its space. With 5 entries, index 5 hides rb_line2 of row 3.
                    rb.visibility = INVISIBLE
                }
            }
            addView(
                line, LayoutParams(
                    LayoutParams.MATCH_PARENT, resources
                        .getDimension(R.dimen.comment_item_height).toInt()
                )
            )
        }
    }

    fun getAllCheckbox(): Array<TextView?>? {
        return checkboxes
    }

    fun setAllCheckbox(allCheckbox: Array<TextView?>?) {
        checkboxes = allCheckbox
    }

    fun getCheckList(): List<Map<String, String>> {
        return checkList
    }

    fun setCheckList(checkList: MutableList<Map<String, String>>) {
        this.checkList = checkList
    }

    val checkString: String
        get() {
            val orderCommend = StringBuffer()
            // 被点击标签拼接
            if (checkboxes != null) {
                for (i in checkboxes!!.indices) {
                    // Titles of selected tags are joined with commas in list order, and the
                    // trailing comma is then removed. Selecting entries A and C yields "A,C", and
                    // selecting none yields an empty string.
                    if (checkboxes!![i]!!.isSelected) {
                        orderCommend.append(checkList[i]["Title"])
                        orderCommend.append(",")
                    }
                }
            }
            if (orderCommend.toString().isNotEmpty()) {
                orderCommend.deleteCharAt(orderCommend.length - 1)
            }
            return orderCommend.toString()
        }

    fun getLen(): Int {
        return columns
    }

    val selectCategory: Map<String, String>?
        get() {
            var cate: Map<String, String>? = null
            if (checkboxes != null) {
                for (i in checkboxes!!.indices) {
                    if (checkboxes!![i]?.isSelected == true) {
                        cate = checkList[i]
                    }
                }
            }
            return cate
        }

    fun getType(): Int {
        return type
    }

    override fun onClick(view: View?) {
        if (view == null) {
            return
        }
        // Type 0 flips only the tapped tag. Otherwise selectSingle selects the tapped tag and
        // deselects all others, so tapping a selected tag again keeps it selected.
        if (type == 0) {
            view.isSelected = !view.isSelected
        } else {
            selectSingle(view)
        }
    }

    fun setType(type: Int) {
        this.type = type
    }
}
