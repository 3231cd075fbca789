/*
 * An edit field that draws a clear icon at its right edge and an optional hint string after the
 * first line, but only while it is focused with a visible cursor and non-empty text. A press that
 * lands on the icon clears the text. initAttributes reads the icon size, offset and hint colour,
 * and falls back to a bundled clear icon. It also installs the internal focus listener that
 * reserves or releases right padding for the icon. drawCloseButton computes offsetY, which
 * clearOnTouch then uses, so the hit test matches the last drawn position.
 */
package com.dradevio.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import com.dradevio.support.lib.DrawableCompat
import com.dradevio.ui.R
import finals.view.BaseEditText

class MultipleEditTextView : BaseEditText {

    /**
     * Both default to 22 dp; the width is also used as the right padding while the icon can show.
     */
    var mThumbWidth = 0
    var mThumbHeight = 0
    /**
     * Distance from the view's right edge to the icon's left edge, read from thumb_right.
     */
    var offsetX = 0
    /**
     * Zero until the first drawCloseButton call sets it to centre the icon vertically.
     */
    var offsetY = 0
    var mThumbDrawable: Drawable? = null
    val mPaint = Paint()
    var textString = ""
    var isShowCloseButton = true
    private var focusChangeListener: OnFocusChangeListener? = null

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    // 外部设置的监听只保存，由内部焦点监听转发
    override fun setOnFocusChangeListener(l: OnFocusChangeListener) {
        focusChangeListener = l
    }

    fun setOnFFocusChangeListener(listener: OnFocusChangeListener?) {
        super.setOnFocusChangeListener(listener)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // In the layout editor nothing is read, so there is no icon and no focus listener.
        if (this.isInEditMode()) {
            return
        }
        context.apply {
            val density = this.getResources().getDisplayMetrics().density
            val typedArray =
                this.obtainStyledAttributes(attrs, R.styleable.MultipleEditTextView)
            mThumbDrawable = typedArray.getDrawable(R.styleable.MultipleEditTextView_thumb)
            mThumbWidth = typedArray.getDimension(
                R.styleable.MultipleEditTextView_thumb_width,
                22 * density
            ).toInt()
            mThumbHeight = typedArray.getDimension(
                R.styleable.MultipleEditTextView_thumb_height,
                22 * density
            ).toInt()
            val hitTextColor = typedArray.getColor(
                R.styleable.MultipleEditTextView_rightHitTextColor,
                0xffdbdbdb.toInt()
            )
            offsetX = typedArray.getDimensionPixelSize(
                R.styleable.MultipleEditTextView_thumb_right,
                (22 * density).toInt()
            )
            if (mThumbDrawable == null && !isInEditMode) {
                mThumbDrawable = DrawableCompat.getDrawable(
                    this.resources,
                    R.drawable.icon_new_clear, null
                )
            }
            mThumbDrawable?.let {
                it.setBounds(0, 0, mThumbWidth, mThumbHeight)
            }
            typedArray.recycle()
            mPaint.textSize =
                resources.getDimensionPixelSize(R.dimen.content_11sp).toFloat()
            mPaint.color = hitTextColor
            // Goes through super so that this internal listener is not captured by the override
            // above.
            setOnFFocusChangeListener { v, hasFocus ->
                focusChangeListener?.onFocusChange(v, hasFocus)
                if (hasFocus && isCursorVisible()) {
                    setPadding(
                        getPaddingLeft(),
                        getPaddingTop(),
                        mThumbWidth,
                        getPaddingBottom()
                    )
                } else {
                    setPadding(
                        getPaddingLeft(),
                        getPaddingTop(),
                        0,
                        getPaddingBottom()
                    )
                    // Redraws on focus loss so the icon and hint disappear.
                    postInvalidate()
                }
            }
        }
    }

    fun setRightHitText(textString: String) {
        this.textString = textString
        postInvalidate()
    }

    private fun drawRightHitText(canvas: Canvas) {
        if (TextUtils.isEmpty(textString)) {
            return
        }
        val layout = layout
        if (lineCount > 0) {
            try {
                // The hint starts 15 px past the first line's right end plus the left padding.
                val right = layout.getLineRight(0) + (paddingLeft + 15)
                val fm = mPaint.fontMetricsInt
                // Centres the hint vertically. With height 100, top -30, bottom 8 and descent 7,
                // the baseline is 50 - 7 + 19 = 62.
                val baseline: Int = height / 2 - fm.descent + (fm.bottom - fm.top) / 2
                canvas.drawText(textString, right, baseline.toFloat(), mPaint)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (text.toString().length > 0 && isFocused() && isCursorVisible()) {
            drawCloseButton(canvas)
            drawRightHitText(canvas)
        }
    }

    fun clearOnTouch(event: MotionEvent) {
        if (!isShowCloseButton) {
            return
        }
        val x = event.x
        val y = event.y
        // Same left edge that drawCloseButton uses; x and y must fall strictly inside the icon's
        // box.
        val thumbRight = width - offsetX
        if (x > thumbRight && x < (thumbRight + mThumbWidth)) {
            if (y > offsetY && y < (offsetY + mThumbHeight)) {
                if (editableText.toString().length > 0) {
                    editableText.clear()
                }
            }
        }
    }

    fun drawCloseButton(canvas: Canvas) {
        // setCloseButton(false) stops drawing the thumb. clearOnTouch also checks this flag.
        if (!isShowCloseButton) {
            return
        }
        val thumbLeft = width - offsetX
        // For example, height 150 and icon height 66 give offsetY 42.
        offsetY = (height - mThumbHeight) / 2
        mThumbDrawable?.let {
            canvas.save()
            // Adding scrollX and scrollY keeps the icon fixed in the visible area when the text
            // content is scrolled.
            canvas.translate((scrollX + thumbLeft).toFloat(), (scrollY + offsetY).toFloat())
            mThumbDrawable?.draw(canvas)
            canvas.restore()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only a press on an already focused field can clear the text, so the tap that gives focus
        // never does.
        if (event.action == MotionEvent.ACTION_DOWN && isFocused()) {
            clearOnTouch(event)
        }
        return try {
            super.onTouchEvent(event)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun setCursorVisible(visible: Boolean) {
        super.setCursorVisible(visible)
        // Mirrors the focus listener, so hiding the cursor also frees the icon's padding.
        if (visible) {
            setPadding(getPaddingLeft(), getPaddingTop(), mThumbWidth, getPaddingBottom())
        } else {
            setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom())
        }
    }

    fun setCloseButton(show: Boolean) {
        isShowCloseButton = show
    }
}
