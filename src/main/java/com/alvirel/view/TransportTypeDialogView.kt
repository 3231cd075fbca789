/*
 * Lays out a list of CustomerModel entries as a grid of inflated items, three to a row, and tracks
 * which entry is selected. setTransportTypes rebuilds everything: it clears the old views and
 * models, inflates and binds one item per model, and then either selects the first entry whose
 * type id matches the requested one or reports the first model as a default. itemViews and models
 * are filled in the same order, so index i in one is the same entry in the other, and both
 * selection paths rely on this. Changes are reported through OnTransportTypeSelectListener, so the
 * listener must be set before setTransportTypes to hear the initial callback.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.CustomerModel
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.uufreight.R

class TransportTypeDialogView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener {

    /**
     * Holds the context given to initView; setTransportTypes inflates rows and items with it.
     */
    private var context: Context? = null
    private var listener: OnTransportTypeSelectListener? = null
    private var selectedModel: CustomerModel? = null
    /**
     * Parallel to models below: itemViews[i] is the view bound to models[i].
     */
    private val itemViews = ArrayList<View>()
    private val models = ArrayList<CustomerModel>()

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        this.orientation = VERTICAL
        this.context = context

        // edit mode
        if (isInEditMode) {
            // Eight placeholder models give the layout preview three rows: two full rows and one
            // with two items.
            val typeList = ArrayList<CustomerModel>()
            for (i in 0 until 8) {
                val model = CustomerModel()
                model.setTypeName("类型" + i)
                typeList.add(model)
            }
            setTransportTypes(typeList, null)
        }
    }

    private fun updateItemState(item: View, selected: Boolean) {
        item.isSelected = selected
        val iconView = item.findViewById<View>(R.id.transport_icon)
        // Unselected icons are drawn at 65% opacity, and the selected one at full opacity.
        iconView?.alpha = if (selected) 1f else 0.65f
    }

    private fun bindItem(model: CustomerModel, item: View) {
        // name
        val nameTextView = item.findViewById<TextView>(R.id.transport_name)
        nameTextView.text = model.getTypeName()
        // icon
        val iconView = item.findViewById<ImageView>(R.id.transport_icon)
        // A null or empty icon URL falls back to the bundled drawable; otherwise ImageLoader
        // fetches the image.
        val iconUrl = model.getIconUrl() ?: ""
        if (iconUrl.isEmpty()) {
            iconView?.setImageResource(com.dradevio.ui.R.drawable.icon_addorder_transport_unlimited)
        } else {
            ImageLoader.with(getContext()).load(iconView, iconUrl)
        }
        // tag
        val tagView = item.findViewById<ImageView>(R.id.transport_tag)
        // The tag text is used as an image URL; when it is null or empty, the tag view is hidden.
        val tagUrl = model.getTagText() ?: ""
        if (tagUrl.isEmpty()) {
            tagView?.visibility = GONE
        } else {
            tagView?.visibility = VISIBLE
            ImageLoader.with(getContext()).load(tagView, tagUrl)
        }
    }

    /**
     * Marks the item at position, clears the rest and reports with byClick false; unlike the click
     * path, it reports even if that item was already selected.
     */
    private fun setSelect(position: Int) {
        var item: View
        var model: CustomerModel
        for (i in itemViews.indices) {
            item = itemViews[i]
            if (i == position) {
                model = models[i]
                updateItemState(item, true)
                selectedModel = model
                listener?.onTypeSelected(model, false)
            } else {
                updateItemState(item, false)
            }
        }
    }

    fun setTransportTypes(dataList: List<CustomerModel>?, selected: CustomerModel?) {
        this.removeAllViews()
        models.clear()
        selectedModel = null
        dataList?.let {
            this.models.addAll(it)
        }
        if (models.size == 0) {
            return
        }
        // Rounds up, so 7 models give 7 / 3 = 2 plus 1 for the remainder, which is 3 rows.
        var rowCount = (models.size / COLUMN_COUNT)
        if (models.size % COLUMN_COUNT != 0) {
            rowCount += 1
        }
        // row layout
        val rowWraperParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        var view: View?
        itemViews.clear()
        // column layout
        val itemWraperParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        itemWraperParams.weight = 1f
        var model: CustomerModel? = null
        var selectIndex = -1
        // create
        for (i in 0 until rowCount) {
            val rowLayout = LinearLayout(context)
            rowLayout.orientation = LinearLayout.HORIZONTAL
            rowLayout.weightSum = COLUMN_COUNT * 1f

            // column layout
            for (k in 0 until COLUMN_COUNT) {
                val index = i * COLUMN_COUNT + k
                // Ends the last row early once every model has been placed.
                if (index >= models.size) {
                    break
                }
                // index is already below models.size here, so the modulo leaves it unchanged.
                model = models[index % models.size]

                // add item
                view = LayoutInflater.from(context).inflate(R.layout.view_transport_dialog_item, null)
                view.setOnClickListener(this)
                bindItem(model, view)
                rowLayout.addView(view, itemWraperParams)
                this.itemViews.add(view)

                // The selectIndex check keeps the first match when several models share a type id.
                if (selected != null && selected.getTypeId() == model.getTypeId() && selectIndex == -1) {
                    // init select
                    // save select item
                    selectIndex = index
                }
            }

            // add row
            this.addView(rowLayout, rowWraperParams)
        }
        // With no match or a null selection, no item is marked and selectedModel stays
        // null; the listener only gets the first model as a default.
        if (selectIndex == -1) {
            if (this.models.isNotEmpty()) {
                listener?.onDefaultTypeSelected(this.models[0])
            }
        } else {
            // Marks the matched item, stores it as selectedModel and calls onTypeSelected with
            // byClick false.
            setSelect(selectIndex)
        }
    }

    fun getSelectedModel(): CustomerModel? {
        return selectedModel
    }

    override fun onClick(view: View) {
        setSelect(view)
    }

    fun setOnTransportTypeSelectListener(OnTransportTypeSelectListener: OnTransportTypeSelectListener) {
        this.listener = OnTransportTypeSelectListener
    }

    /**
     * Click path: a click on an already selected item changes nothing and sends no callback, while
     * every other item is still set to unselected.
     */
    private fun setSelect(v: View) {
        var item: View?
        var model: CustomerModel?
        for (i in itemViews.indices) {
            item = itemViews[i]
            if (item === v) {
                if (!v.isSelected) {
                    model = models[i]
                    updateItemState(item, true)
                    selectedModel = model
                    // With no listener set, the click still selects the item without a
                    // callback.
                    this.listener?.onTypeSelected(model, true)
                }
            } else {
                updateItemState(item, false)
            }
        }
    }

    companion object {
        /**
         * Items per row; both the row count and each row's weightSum come from it.
         */
        private const val COLUMN_COUNT = 3
    }

    /**
     * 事件监听
     */
    interface OnTransportTypeSelectListener {

        /**
         * Called when setTransportTypes finds no match for the requested selection; it passes the
         * first model, but nothing is marked selected.
         */
        fun onDefaultTypeSelected(model: CustomerModel?)

        /**
         * byClick is true for user clicks and false for the selection made by setTransportTypes.
         */
        fun onTypeSelected(model: CustomerModel?, byClick: Boolean)
    }

}
