/*
 * Lays out four equal-width CursorItemView cells in a horizontal row with 16dp gaps, then maps a
 * code string onto them. showCode writes one character per cell and selects each filled cell. It
 * also selects and blinks the cell right after the last character, and leaves the remaining cells
 * empty and unselected. updateCursorSelection rebuilds that selection from the stored codeText
 * when focus returns, while resetViews unselects every cell and stops its blink. codeText is the
 * state the owning view reads back.
 */
package com.dradevio.loginui.view

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.widget.LinearLayout
import com.alvirel.common.DensityUtil
import com.alvirel.common.span.ColorUtil
import com.dradevio.loginui.R

class CursorLinearView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * Last text passed to showCode; the owner reads it for getCode and to decide on the tip.
     */
    var codeText = ""
    val totalCount = 4
    /**
     * Filled in initViews. After construction every entry is non-null, though the code still uses
     * ?. on them.
     */
    var mCursorViews: Array<CursorItemView?> = arrayOfNulls(totalCount)

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        removeAllViews()
        this.orientation = HORIZONTAL
        // Each cell has width 0 and weight 1 against a weightSum of 4, so each gets a quarter of
        // the width left after the margins.
        this.weightSum = totalCount.toFloat()

        mCursorViews = arrayOfNulls(totalCount)
        val spacing = DensityUtil.dip2px(context, 16f)

        for (i in 0 until totalCount) {
            val cursorView = CursorItemView(context)
            mCursorViews[i] = cursorView
            cursorView.setTextColor(ColorUtil.getColor(context, R.color.text_Color_333333))
            cursorView.setBackgroundResource(R.drawable.color_selector_ff8b03_ffffff)

            val params = LayoutParams(
                0,
                LayoutParams.MATCH_PARENT,
                1.0f
            )

            // A gap goes only before cells after the first, giving three 16dp gaps in all.
            if (i > 0) {
                params.leftMargin = spacing
            } else {
                params.leftMargin = 0
            }

            addView(cursorView, params)
        }
    }

    /**
     * 重置所有项目
     */
    fun resetViews() {
        for (i in 0 until totalCount) {
            mCursorViews[i]?.isSelected = false
            mCursorViews[i]?.stopBlink()
        }
    }

    /**
     * 展示输入码
     */
    fun showCode(codeText: Editable) {
        this.codeText = codeText.toString()
        for (i in 0 until totalCount) {
            // Trace for "12": cells 0 and 1 show "1" and "2" selected without blinking, cell 2 is
            // empty, selected and blinking, and cell 3 is empty and unselected. With four
            // characters no index equals the length, so no cell blinks.
            if (i < codeText.length) {
                mCursorViews[i]?.let {
                    // Each cell holds exactly one character of the code.
                    it.text = codeText.subSequence(i, i + 1)
                    it.isSelected = true
                    it.stopBlink()
                }
            } else {
                if (i == codeText.length) {
                    mCursorViews[i]?.let {
                        it.text = ""
                        it.isSelected = true
                        it.startBlink()
                    }
                } else {
                    mCursorViews[i]?.let {
                        it.text = ""
                        it.isSelected = false
                        it.stopBlink()
                    }
                }
            }
        }
    }

    /**
     * 清空所有闪动
     */
    fun clearCursorStates() {
        // Only cancels pending ticks; selection and the showCursor flags are kept.
        for (i in mCursorViews.indices) {
            if (mCursorViews[i] != null) {
                mCursorViews[i]?.clearBlinkCallbacks()
            }
        }
    }

    /**
     * 更新光标选中状态
     */
    fun updateCursorSelection() {
        // Clamped so that a full code puts the cursor on the last cell (index 3) and not past the
        // row; "12" gives index 2.
        var currentIndex = if (codeText.length >= totalCount) {
            totalCount - 1
        } else {
            codeText.length
        }

        for (i in 0 until totalCount) {
            // 设置所有光标的选中状态
            if (i <= currentIndex) {
                // Cells up to currentIndex are selected, and only currentIndex blinks. For a full
                // code the last cell blinks with its line after its character.
                mCursorViews[i]?.isSelected = true
                // 选中的光标添加闪烁动画
                if (currentIndex == i) {
                    mCursorViews[i]?.startBlink()
                } else {
                    mCursorViews[i]?.stopBlink()
                }
            } else {
                mCursorViews[i]?.isSelected = false
                // 未选中的光标移除闪烁动画
                mCursorViews[i]?.stopBlink()
            }
        }
    }
}
