/*
 * Lays out note labels in a flow layout, one inflated item per note, and reports the tapped note's
 * text to a registered listener. viewStyle, read from the attributes at construction, chooses the
 * item layout. setNotes replaces all items, and onMeasure caps the width of text children to the
 * view's inner width. Each item's view tag carries its note text, so the click handler can pass it
 * on without a separate list.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvirel.bean.NoteItem
import com.dradevio.uufreight.R

/**
 * 订单列表的商品备注显示组件
 */
class OrderQuiresView : FlowLayoutViewGroup {
    interface OnNoteClickListener {
        fun onNoteClick(content: String?)
    }

    /**
     * 样式 0：常规；1：采买样式
     */
    private var viewStyle = 0

    /**
     * 点击监听
     */
    private var clickCallback: OnNoteClickListener? = null

    /**
     * All three constructors run init, so the style attribute and the edit-mode preview apply
     * however the view is created.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                com.milanix.paotui.customer.R.styleable.OrderQuiresView
            )
            // Reads the first attribute of the styleable array, defaulting to 0 when it is absent.
            viewStyle =
                typedArray.getInt(0, 0)
            typedArray.recycle()
        }
        // Only in the layout preview: twenty sample notes make the flow visible.
        if (isInEditMode) {
            val notes: MutableList<String> = ArrayList()
            for (i in 0..19) {
                notes.add("随意购$i")
            }
            setNotes(notes)
        }
    }

    private fun addNoteView(note: String?, param: ViewGroup.LayoutParams?) {
        // viewStyle 1 and 2 select alternative item layouts; any other value, including 0, uses
        // the default layout.
        val view: View?
        view = when (viewStyle) {
            1 -> LayoutInflater.from(mContext).inflate(
                R.layout.item_buy_order_notes,
                null
            )
            2 -> LayoutInflater.from(mContext).inflate(
                R.layout.item_order_notes_style_2,
                null
            )
            else -> LayoutInflater.from(mContext).inflate(
                R.layout.item_order_notes,
                null
            )
        }
        val notesTV: TextView = view.findViewById(R.id.item_note_tv)
        notesTV.text = note
        // The tag stores the note text, which itemClickCallback later hands to the listener.
        view.tag = note
        view.setOnClickListener(itemClickListener)
        addView(view, param)
    }

    /**
     * 设置笔记内容
     */
    fun setNotes(notes: List<*>?) {
        // Existing items are cleared even when the new list is null, so passing null empties the
        // view.
        removeAllViews()
        if (notes == null) {
            return
        }
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        for (i in notes.indices) {
            val note = notes[i]
            // A String is used as it is, a NoteItem contributes its text, and any other element
            // becomes an empty note.
            addNoteView(
                if (note is String) note
                else if (note is NoteItem) note.text
                else ""
                , params
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 解决超长的textview显示问题，需要预留padding处理，由于当前绑定时还不能获取宽度，需要在onMeasure时计算
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            // width is 0 until the first layout, so the first pass leaves the cap unset. For
            // example, a width of 300 with 10px padding on each side caps children at 280.
            if (child is TextView && width > 0) {
                child.maxWidth = width - paddingLeft - paddingRight
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 单项点击响应事件
     */
    private val itemClickListener =
        OnClickListener { v: View -> itemClickCallback(v) }

    /**
     * 单项点击事件
     */
    private fun itemClickCallback(v: View) {
        // Clicks are dropped while no listener is registered.
        if (clickCallback != null) {
            clickCallback!!.onNoteClick(v.tag.toString())
        }
    }

    fun setRequireClickCallback(clickCallback: OnNoteClickListener?) {
        this.clickCallback = clickCallback
    }
}
