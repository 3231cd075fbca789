/*
 * Lays out a vertical grid of models, with one inflated row layout per row and cells found in each
 * row by id name and bound to a model. updateView caps the data to limitRow times column items,
 * builds the rows, records cells and models in matching order, and then picks a default selection.
 * In selection mode a click goes through selectItem, which marks one cell selected, resets the
 * others and notifies itemSelectListener. Otherwise a click hands the cell's model to
 * itemClickListener. A skeleton layout can replace the real cells, driven by the showSkeleton
 * attribute or by the layout editor.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alvirel.common.view.ClickListener
import com.dradevio.ui.R

@Suppress("JoinDeclarationAndAssignment")
abstract class BaseUUGridView<M, V : BaseUUGridItemView<M>>
@JvmOverloads constructor(paramContext: Context, paramAttributeSet: AttributeSet?)
    : LinearLayout(paramContext, paramAttributeSet) {
    private var limitRow: Int
    private var column: Int
    private var needSelected = true
    private var itemMarginTop = 0
    private var skeletonItemMarginTop = 0
    var itemClickListener: ItemClickListener<M>? =null
    var itemSelectListener: ItemSelectListener<M>?=null
    var firstModel:M? = null
    /**
     * Kept parallel to models: the cell at position i shows models[i], which selectItem relies on.
     */
    private lateinit var itemViews:ArrayList<BaseUUGridItemView<M>>
    private val models = ArrayList<M>()
    var selectedModel:M? = null
    abstract fun getInflateLayoutId():Int
    open fun getSkeletonInflateLayoutId():Int = 0
    abstract fun isSameModel(model: M?, item: M): Boolean
    /**
     * Called with the column index, not the overall index, so every row layout needs ids item0 up
     * to item(column - 1).
     */
    open fun getItemIdName(index:Int):String{
        return "item$index"
    }
    abstract fun getInEditModeList():List<M>?
    abstract fun getInEditModeSelectedModel():M?

    private val itemClickHandler = object : ClickListener() {
        override fun onClickView(view: View) {
            when {
                needSelected -> selectItem(view, false)
                else -> view.tag?.run {
                    try {
                        itemClickListener?.onItemClick(this as M)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    init {
        orientation = VERTICAL
        itemViews = ArrayList()
        // One row and four columns apply when no attributes are given.
        limitRow = 1
        column = 4
        var showSkeleton = false
        paramAttributeSet?.run {
            paramContext.obtainStyledAttributes(paramAttributeSet,R.styleable.BaseUUGridView).run {
                limitRow = getInt(R.styleable.BaseUUGridView_limitRow,1)
                column = getInt(R.styleable.BaseUUGridView_column,4)
                showSkeleton = getBoolean(R.styleable.BaseUUGridView_showSkeleton,false)
                needSelected = getBoolean(R.styleable.BaseUUGridView_needSelected,true)
                itemMarginTop = getDimensionPixelSize(R.styleable.BaseUUGridView_itemMarginTop,paramContext.resources.getDimensionPixelSize(R.dimen.content_10dp))
                skeletonItemMarginTop = getDimensionPixelSize(R.styleable.BaseUUGridView_skeletonItemMarginTop,paramContext.resources.getDimensionPixelSize(R.dimen.content_40dp))
                recycle()
            }
        }
        // A skeleton needs its own layout, so it is turned off when the subclass supplies none.
        if (getSkeletonInflateLayoutId()==0 ){
            showSkeleton = false
        }
        // In the layout editor or skeleton mode the grid is filled from getInEditModeList during
        // construction, before subclass fields are initialised.
        if (isInEditMode || showSkeleton){
            updateView(getInEditModeList(),getInEditModeSelectedModel(),showSkeleton)
        }
    }

    private fun selectItem(view: View, isDefault: Boolean) {
        when {
            // Runs only when every model got a cell; a row layout missing an itemN id, or a
            // skeleton grid with no cells, leaves the selection untouched.
            models.size==itemViews.size -> {
                itemViews.forEachIndexed { i: Int, v: BaseUUGridItemView<M> ->
                    val item = models[i]
                    when {
                        v === view -> {
                            selectedModel= item
                            v.isSelected = true
                            v.setItemState(i, true, isDefault, item)
                            itemSelectListener?.onItemSelected(item,isDefault)
                        }
                        // Only cells that were selected are reset, so other cells get no extra
                        // setItemState call.
                        v.isSelected -> {
                            v.isSelected = false
                            v.setItemState(i, false, isDefault, item)
                        }
                    }
                }
            }
        }
    }

    private fun setSelect(index:Int) {
        when {
            // Out-of-range indices, including -1, are ignored.
            index in 0 until itemViews.size -> {
                selectItem(itemViews[index],true)
            }
        }
    }

    /**
     * @param showSkeleton 显示骨架
     */
    @JvmOverloads
    fun updateView(data: List<M>?,select: M?,showSkeleton:Boolean=false) {
        removeAllViews()
        when {
            // Empty or null data hides the whole grid instead of leaving an empty area.
            data.isNullOrEmpty() -> visibility = GONE
            else -> {
                visibility = View.VISIBLE
                models.clear()
                itemViews.clear()
                when {
                    // With limitRow 1 and column 4, ten items are cut to the first four; a
                    // limitRow of 0 or below shows everything.
                    limitRow>0 && data.size>limitRow*column ->{
                        models.addAll(ArrayList(data.subList(0, limitRow * column)))
                    }
                    else -> {
                        models.addAll(ArrayList(data))
                    }
                }
                when {
                    models.size>0 -> {
                        firstModel = models[0]
                    }
                }
                // Two separate params objects: the first row gets no top margin, and later rows
                // get the normal or skeleton spacing.
                val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.topMargin = when (showSkeleton) {
                    true -> skeletonItemMarginTop
                    else -> itemMarginTop
                }
                // Ceiling division: six models in four columns give 1 + 1 = 2 rows.
                val rows = models.size/column+ when {models.size%column>0 -> 1 else -> 0}
                var defaultIndex = -1
                for(row in 0 until rows){
                    val view = when {
                        showSkeleton -> {
                            // Skeleton rows are inflated without binding, so no cells or click
                            // handlers are registered.
                            LayoutInflater.from(context).inflate(getSkeletonInflateLayoutId(),null)
                        }
                        else -> {
                            LayoutInflater.from(context).inflate(getInflateLayoutId(),null).apply {
                                for (col in 0 until column){
                                    val index = column*row+col
                                    val item = findViewById<BaseUUGridItemView<M>>(
                                        resources.getIdentifier(getItemIdName(col),"id",context.packageName)
                                    )
                                    when {
                                        item!=null->{
                                            // Cells past the last model are made INVISIBLE rather
                                            // than GONE, so they still take up their space in the
                                            // row.
                                            if (index<models.size){
                                                val bean = models[index]
                                                item.setOnClickListener(itemClickHandler)
                                                // Each cell matching select is bound with isDefault
                                                // true, and defaultIndex ends at the last match.
                                                if(isSameModel(select,bean)){
                                                    defaultIndex = index
                                                }
                                                item.tag = bean
                                                item.bindData(bean,when(defaultIndex){index->true else->false},models.size)
                                                itemViews.add(item)
                                            }else{
                                                item.visibility = View.INVISIBLE
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    when {
                        row==0->addView(view,layoutParams)
                        else->addView(view,params)
                    }
                }
                if (needSelected){
                    // When no cell matches select, falls back to getDefaultIndex, which receives
                    // the full uncapped data and returns 0 unless overridden.
                    setSelect(when (defaultIndex) {
                        -1-> getDefaultIndex(data)
                        else -> defaultIndex
                    })
                }
            }
        }
    }

    fun setOnItemClickListener(listener:ItemClickListener<M>?){
        itemClickListener = listener
    }

    open fun getDefaultIndex(data: List<M>): Int {
        return 0
    }
    fun setOnItemSelectListener(listener:ItemSelectListener<M>?){
        itemSelectListener = listener
    }

    interface ItemSelectListener<M> {
        fun onItemSelected(item:M,isDefault: Boolean)
    }

    interface ItemClickListener<M> {
        fun onItemClick(bean:M)
    }

}
