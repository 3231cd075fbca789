/*
 * A single-column wheel picker for two sex options, built in code around a WheelView. Construction
 * styles the wheel and fills the option list, but setSex must be called to install the adapter and
 * set the starting position. Scrolls that actually change the position are passed on to an
 * optional WheelChangeListener. getCurrentItem maps the wheel position back to the option text.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.common.ViewHolderUtil
import com.alvirel.common.span.ColorUtil
import com.dradevio.net.R
import kankan.wheel.widget.OnWheelChangedListener
import kankan.wheel.widget.WheelView
import kankan.wheel.widget.adapters.AbstractWheelAdapter
import kankan.wheel.widget.adapters.WheelTextStyleChangeListener

class PersonSexWheelView(mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {

    /**
     * Shadows the constructor parameter with the view's own context, which both the wheel and the
     * adapter use for inflation.
     */
    private val context: Context = getContext()
    private val wheelView = WheelView(context)
    /**
     * Kept as one instance so that removeWheelListener detaches the same object initWheelView
     * registered.
     */
    private val onWheelChangedListener = OnWheelChangedListener { view, oldValue, newValue ->
        onWheelValueChanged(this, view, oldValue, newValue)
    }
    private val sexList = ArrayList<String>()
    /**
     * Must stay below sexList. Property initializers and init blocks run in declaration order, so
     * moving this block up would touch sexList before it is created.
     */
    init {
        initWheelView()
        initSexData()
    }

    private fun initSexData() {
        sexList.addAll(arrayOf("男", "女"))
    }

    private fun initWheelView() {
        wheelView.setMaskColors(
            ColorUtil.getColor(
                getContext(),
                R.color.bg_Color_FFFFFF
            ),
            ColorUtil.getColor(
                getContext(),
                com.dradevio.ui.R.color.bg_Color_CCFFFFFF
            ),
            ColorUtil.getColor(
                getContext(),
                cmbapi.R.color.transparent
            )
        )
        wheelView.setCustomMaskHeight(true)
        wheelView.setWheelTextStyleChangeListener(object :
            WheelTextStyleChangeListener {
            override fun getOtherItemTextColor(): Int {
                return ColorUtil.getColor(
                    getContext(),
                    R.color.text_Color_333333
                )
            }

            override fun getCurrentItemTextColor(): Int {
                return ColorUtil.getColor(
                    getContext(),
                    R.color.text_Color_333333
                )
            }
        })
        wheelView.addChangingListener(
            onWheelChangedListener
        )
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        this.addView(wheelView, layoutParams)
    }

    fun getCurrentItem():String?{
        // Returns null instead of throwing when the position lies past the last option.
        return if (wheelView.currentItem < sexList.size){
            sexList[wheelView.currentItem]
        }else{
            null
        }
    }

    private fun onWheelValueChanged(
        view: PersonSexWheelView,
        wheelView: WheelView?,
        oldValue: Int,
        newValue: Int
    ) {
        // Ignores notifications that report the same position, so listeners hear only real moves.
        if (oldValue != newValue) {
            wheelChangeListener?.onWheelChanged()
        }
    }

    fun removeWheelListener() {
        wheelView.removeChangingListener(
            onWheelChangedListener
        )
    }

    fun getOnWheelChangedListener(): OnWheelChangedListener {
        return onWheelChangedListener
    }

    fun setSex(sex: String){
        // Installs a new adapter on every call.
        wheelView.setViewAdapter(SexWheelAdapter())
        // A value not in the list gives index -1 and falls back to the first option. For example,
        // "女" selects position 1, and any unknown string selects position 0.
        val index = sexList.indexOf(sex)
        wheelView.setCurrentItem(if (index == -1) 0 else index)
    }

    /**
     * Declared after init, so its null initializer runs after setup; nothing is lost because setup
     * never assigns it.
     */
    private var wheelChangeListener: WheelChangeListener? = null

    interface WheelChangeListener{
        fun onWheelChanged()
    }

    fun setOnWheelChange(listener: WheelChangeListener?){
        wheelChangeListener = listener
    }
    // 性别的选择
    private inner class SexWheelAdapter : AbstractWheelAdapter() {
        override fun getItemsCount(): Int {
            return sexList.size
        }

        override fun getItem(index: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            // A recycled view is reused only when it carries a tag. Otherwise a fresh row is
            // inflated at full width with a fixed height taken from a dimension resource.
            if (convertView == null || convertView.tag == null) {
                convertView = LayoutInflater.from(context)
                    .inflate(com.dradevio.uufreight.R.layout.weight_wheel_item, null)
                convertView.layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getContext().resources.getDimensionPixelSize(
                            com.dradevio.ui.R.dimen.content_55dp
                        )
                    )
            }
            (ViewHolderUtil.find(
                convertView,
                com.dradevio.ui.R.id.content
            ) as TextView).text = sexList[index]
            // Cannot be null here, because the branch above replaces any null view.
            return convertView!!
        }

    }

}
