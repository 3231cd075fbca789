/*
 * Extends an edit text with a clear-input icon drawn inside a reserved right padding, and an
 * optional hint string drawn just after the first line of text. Both show only while the field is
 * focused and not empty. The constructors read the icon, its size, the hint color and an extra
 * right gap from attributes, then widen the right padding to fit them. Each draw places the icon
 * and stores its vertical offset in offsetY. A later ACTION_DOWN uses that offset to decide
 * whether the press hit the icon, so the hit test relies on a draw having run first.
 */
package finals.view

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

open class FEditTextView : BaseEditText {
    var mThumbWidth: Int = 0
    var mThumbHeight: Int = 0
    /**
     * Top of the icon in view coordinates. It is written by drawClearButton and read by
     * handleClearTap, and stays 0 until the first draw that shows the icon.
     */
    var offsetY: Int = 0
    var mThumbDrawable: Drawable? = null
    private var showCloseButton: Boolean = true
    /**
     * 清空按钮点击事件监听
     */
    var clearInputListener: ClearInputListener? = null

    /**
     * 当点击空白部分区域时的监听事件
     */
    var onBlankViewTouchListener: BlankViewTouchListener? = null

    constructor(context: Context, attrs: AttributeSet?)

    : super(context,attrs) {
        // The initializers for mPaint and textString run right after the super call and before
        // this body, so initAttributes can already style mPaint.
        initAttributes(context, attrs)
    }

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)

    : super(context,attrs,defStyle) {
        initAttributes(context, attrs)
    }

    /**
     * 初始化属性值
     *
     * @param context 上下文环境
     * @param attrs   属性列表
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // In the layout editor nothing is loaded: there is no icon, the paint keeps its defaults
        // and the right padding stays as given.
        if (isInEditMode) {
            return
        }
        val density = context.resources.displayMetrics.density
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FEditTextView)
        mThumbDrawable = typedArray.getDrawable(R.styleable.FEditTextView_thumb)
        // Both icon sizes default to 24dp, which is 48 px at density 2.0.
        mThumbWidth = typedArray.getDimension(R.styleable.FEditTextView_thumb_width, 24 * density)
            .toInt()
        mThumbHeight = typedArray.getDimension(R.styleable.FEditTextView_thumb_height, 24 * density)
            .toInt()
        val textColor = typedArray.getColor(R.styleable.FEditTextView_rightHitTextColor, -0x242425)
        val rightPadding = typedArray.getDimensionPixelSize(R.styleable.FEditTextView_thumb_right, 0)
        if (mThumbDrawable == null && !isInEditMode) {
            mThumbDrawable = DrawableCompat.getDrawable(
                resources, R.drawable.icon_new_clear,
                null
            )
        }
        // The bounds stay at the origin; drawClearButton moves the canvas instead of the bounds.
        mThumbDrawable?.setBounds(0, 0, mThumbWidth, mThumbHeight)
        typedArray.recycle()
        mPaint.textSize =
            resources.getDimensionPixelSize(R.dimen.content_11sp).toFloat()
        mPaint.color = textColor
        // Example: a 48 px icon and a thumb_right of 10 px give a right padding of 58. In a 300 px
        // wide view the icon then spans x 242 to 290, and 10 px stay free at the edge.
        val right: Int = mThumbWidth + rightPadding
        setPadding(paddingLeft, paddingTop, right, paddingBottom)
    }

    /**
     * 画右边的文字
     *
     * @param canvas
     */
    private fun drawRightText(canvas: Canvas) {
        if (TextUtils.isEmpty(textString)) {
            return;
        }
        val layout = getLayout();
        val lineCount: Int = getLineCount();
        if (lineCount > 0) {
            try {
                val firstLineWidth: Float = layout.getLineRight(0)
                // The hint starts 15 px past the right edge of the first laid-out line, so it
                // follows the typed text instead of sitting at a fixed spot.
                val textStartLeft: Float =
                    paddingLeft + 15 + firstLineWidth;
                val metrics: Paint.FontMetricsInt? = mPaint.getFontMetricsInt();
                if (metrics != null) {
                    // Centers the hint vertically: half the view height, plus half the font's
                    // top-to-bottom span, minus its descent.
                    val baseline: Int = height / 2 - metrics.descent + (metrics.bottom - metrics.top) / 2;
                    canvas.drawText(textString, textStartLeft, baseline.toFloat(), mPaint);
                }
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }


    fun handleClearTap(e: MotionEvent) {
        val eX: Float = e.getX()
        val eY: Float = e.getY()
        val rightOffset:Int = width - paddingRight
        val left: Int = rightOffset
        val right: Int = rightOffset + mThumbWidth
        val top: Int = offsetY
        val bottom: Int = offsetY + mThumbHeight
        // The hit test repeats the conditions draw uses to show the icon. A press while the icon
        // is hidden, or any press outside the icon box, goes to the blank-touch listener instead.
        if (text.toString().isNotEmpty() && isFocused && showCloseButton &&
            eX > left && eX < right && eY > top && eY < bottom) {
            // The listener fires before the text is cleared, so it can still read the old content.
            clearInputListener?.onClearInput()
            if (getEditableText().toString().length > 0) {
                getEditableText().clear()
            }
        } else {
            onBlankViewTouchListener?.onBlankViewTouch()
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (text.toString().isNotEmpty() && isFocused) {
            drawClearButton(canvas)
            drawRightText(canvas)
        }
    }

    /**
     * 画清空按钮
     *
     * @param canvas
     */
    fun drawClearButton(canvas: Canvas) {
        if (!showCloseButton) {
            return
        }
        val left = width - paddingRight
        // Centers the icon vertically and records the offset for the touch test.
        offsetY = (height - mThumbHeight) / 2
        mThumbDrawable?.let {
            canvas.save()
            // Adding scrollX and scrollY keeps the icon pinned to the visible right edge when the
            // text scrolls.
            canvas.translate((scrollX + left).toFloat(), (scrollY + offsetY).toFloat())
            it.draw(canvas)
            canvas.restore()
        }
    }

    var isShowCloseButton: Boolean
        get() = showCloseButton
        /**
         * 是否显示清空按钮
         *
         * @param showCloseButton 是否显示清空按钮
         */
        set(showCloseButton) {
            this.showCloseButton = showCloseButton
        }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN) {
            // Only the press is checked here. The event still goes to super, so focus and cursor
            // handling continue, even after a clear.
            handleClearTap(e)
        }
        return try {
            super.onTouchEvent(e)
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }

    /**
     * 清空按钮点击事件监听
     */
    interface ClearInputListener {
        /**
         * 清空输入回调
         */
        fun onClearInput()
    }

    /**
     * 当点击空白部分区域时的监听事件
     */
    interface BlankViewTouchListener {
        /**
         * 点击回调
         */
        fun onBlankViewTouch()
    }

    fun setCloseButton(show: Boolean) {
        showCloseButton = show
    }
    var textString : String = "";
    val mPaint = Paint();

    // 设置右侧显示文字
    fun setRightHitText(textString: String) {
        this.textString = textString;

        // postInvalidate lets this be called from a non-UI thread. An empty string hides the hint,
        // because drawRightText returns early.
        postInvalidate();
    }
}
