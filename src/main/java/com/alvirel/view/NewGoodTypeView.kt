/*
 * Builds a horizontally scrolling row of goods-type tiles, each showing an icon and a name, and
 * keeps at most one tile selected. setGoodTypes rebuilds the tiles along with three lists kept by
 * the same index: tile views, their image views and the goods types. It then selects the tile
 * whose id matches checkGoodType, or the first tile. Taps go through onClick to the same selection
 * routine, which switches icons between the selected and normal image URLs and calls the listener
 * only when the selection actually changes.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.milanix.paotui.customer.model.GoodType
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.ui.R

class NewGoodTypeView(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs), View.OnClickListener {

    /**
     * Operations, OperationImages and goodTypes are read together by index, so entry i in each
     * belongs to the same tile.
     */
    private var Operations: ArrayList<View>

    private var OperationImages: ArrayList<View>
    private var goodTypeSelectListener: GoodTypeSelectListener? = null
    private var context: Context? = null
    private var goodTypes: ArrayList<GoodType>

    init {
        initView(context)
        Operations = ArrayList()
        OperationImages = ArrayList()
        goodTypes = ArrayList()
    }

    private fun initView(context: Context) {
        if (isInEditMode) {
            return
        }
        this.context = context
        isHorizontalFadingEdgeEnabled = false
    }

    private fun setSelect(index: Int) {
        if (index < Operations.size) {
            val view = Operations[index]
            setSelect(view)
        }
    }

    fun reset() {

    }

    fun removeViews() {
        removeAllViews()
    }

    fun setGoodTypes(goodTypeList: List<GoodType>?, checkGoodType: GoodType?) {
        removeAllViews()
        goodTypes.clear()
        // A null or empty list leaves the view with no children and no selection.
        if (goodTypeList != null && !goodTypeList.isEmpty()) {
            var index = 0
            goodTypes.addAll(goodTypeList)
            Operations.clear()
            OperationImages.clear()
            val horizontalScrollView = HorizontalScrollView(context)
            horizontalScrollView.isHorizontalScrollBarEnabled = false
            val linearLayout = LinearLayout(context)
            linearLayout.gravity = Gravity.CENTER_VERTICAL
            linearLayout.orientation = LinearLayout.HORIZONTAL
            val layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Every tile is content_72dp wide and wraps its content in height.
            val space = resources.getDimensionPixelSize(R.dimen.content_72dp)
            val layoutParams2 = LayoutParams(space, ViewGroup.LayoutParams.WRAP_CONTENT)
            for (i in goodTypeList.indices) {
                val goodType = goodTypeList[i]
                val inflate = LayoutInflater.from(context).inflate(
                    com.dradevio.uufreight.R.layout.view_office_goodtype_item, null
                )
                inflate.setOnClickListener(this)
                val imageView: ImageView =
                    inflate.findViewById(com.dradevio.uufreight.R.id.operations_iv)
                val textView: TextView = inflate.findViewById(com.dradevio.uufreight.R.id.operations_tv)
                if (!TextUtils.isEmpty(goodType.imageUrl)) {
                    ImageLoader.with(context).loadImage(imageView, goodType.imageUrl)
                }
                textView.setText(goodType.name)
                // Matching needs a non-empty id on checkGoodType; with no match index stays 0 so
                // the first tile is selected, and if several match the last one wins.
                if (checkGoodType != null && !TextUtils.isEmpty(checkGoodType.id) && checkGoodType.id == goodType.id) {
                    index = i
                }
                linearLayout.addView(inflate, layoutParams2)
                Operations.add(inflate)
                OperationImages.add(imageView)
            }
            horizontalScrollView.addView(linearLayout, layoutParams)
            addView(horizontalScrollView, layoutParams)
            // No tile is selected yet, so this initial selection also fires the listener with the
            // chosen type.
            setSelect(index)
        }
    }

    override fun onClick(v: View) {
        setSelect(v)
    }

    fun setOnGoodTypeSelectListener(listener: GoodTypeSelectListener?) {
        goodTypeSelectListener = listener
    }

    private fun setSelect(v: View) {
        var inflate: View
        var imageView: View
        var goodType: GoodType
        val count = Operations.size
        for (i in 0 until count) {
            inflate = Operations[i]
            imageView = OperationImages[i]
            goodType = goodTypes[i]
            // Compared by identity against the tapped tile view.
            if (inflate === v) {
                // Tapping the already selected tile does nothing: no icon reload and no callback.
                if (inflate.isSelected()) {
                    continue
                }
                inflate.setSelected(true)
                if (!TextUtils.isEmpty(goodType.selectedImageUrl)) {
                    ImageLoader.with(context)
                        .load(imageView, goodType.selectedImageUrl)
                }
                if (goodTypeSelectListener != null) {
                    goodTypeSelectListener!!.onGoodTypeSelected(goodType)
                }
            } else {
                // Only the previously selected tile is switched back to its normal icon, so tiles
                // that were never selected are not reloaded.
                if (inflate.isSelected()) {
                    inflate.setSelected(false)
                    if (!TextUtils.isEmpty(goodType.imageUrl)) {
                        ImageLoader.with(context)
                            .load(imageView, goodType.imageUrl)
                    }
                }
            }
        }
    }

    interface GoodTypeSelectListener {
        fun onGoodTypeSelected(goodType: GoodType)
    }
}
