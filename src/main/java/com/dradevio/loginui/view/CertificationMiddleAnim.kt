/*
 * Draws a loading ring with a sweeping arc on top of it and, above that, a two-stroke tick.
 * startLoading begins 500 ms laps in which the arc sweeps 360 degrees, and the arc and ring swap
 * gray and orange after every lap. markFinishing only sets a flag. That flag is checked when each
 * lap ends, and the next lap to finish in orange starts the tick animation: two 200 ms strokes
 * drawn one after the other, after which finishCallback fires. reset clears the flags and cancels
 * both animators. Every animator writes into the shared progress fields, which draw reads on each
 * frame.
 */
package com.dradevio.loginui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import callback.FinishCallback
import com.dradevio.loginui.R
import com.dradevio.support.lib.ResourceUtils

/**
 * 自定义loading View
 */
class CertificationMiddleAnim : View {

    /**
     * Stroke width in whole pixels, read from a dimension resource when the view is built.
     */
    private val strokeWidth = resources.getDimensionPixelOffset(R.dimen.dimens_2)

    private val paint = Paint()

    // 对勾动画进度
    var leftProgress = 0f

    /**
     * Progress of the second tick stroke, from 0 to 1. As with leftProgress, a value of 0 hides
     * the stroke.
     */
    var rightProgress = 0f

    // 小圆弧动画进度，最高360度
    var circleDegrees = 0

    // 现在绘制的小圆弧是不是橙色的
    var orangeCircle = false

    /**
     * The rotation animator is replaced by a new one at the start of every lap.
     */
    var mAnimator: ValueAnimator? = null

    private var progressAnimator: AnimatorSet? = null

    private var orangeColor = 0
    private var grayColor = 0

    /**
     * started controls whether a finished lap chains into another lap, and also sets the ring
     * colour. finishing is read only when a lap ends.
     */
    private var started = false
    private var finishing = false

    var finishCallback: FinishCallback? = null

    constructor(context: Context) : super(context) {
        initPaint(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint(context)
    }

    /**
     * 绘制对号
     *
     * @param drawGray 绘制灰色这一层(底部没有滑动的)，否则是绘制橙色这一层(进度滑动会遮盖灰色一部分)
     */
    private fun drawTick(canvas: Canvas, drawGray: Boolean) {
        // The width is reset here because the gray arc may have widened the shared paint by 1 px.
        paint.strokeWidth = strokeWidth.toFloat()
        if (!drawGray) {
            paint.color = orangeColor
            drawTickLine(canvas, leftProgress, rightProgress)
        } else {
            paint.color = grayColor
            // The gray tick is always drawn complete, as the base that the orange strokes cover.
            drawTickLine(canvas, 1f, 1f)
        }
    }

    /**
     * @param leftProgress 左下角线的绘制高度
     * @param rightProgress 右上角线的绘制高度
     */
    private fun drawTickLine(canvas: Canvas, leftProgress: Float, rightProgress: Float) {
        canvas.save()
        // Both strokes are drawn as a horizontal and a vertical line, and this 45-degree turn
        // around (width/4, width/2) angles them into a tick. The width is used for both x and y.
        canvas.rotate(45f, width / 4f, width / 2f)
        // A progress outside (0, 1] draws nothing for that stroke.
        if (leftProgress > 0f && leftProgress <= 1f) {
            // With a width of 100, this line runs from (25, 50) to (25 × (1 + p), 50), so at p = 1
            // it ends at (50, 50), where the second stroke begins.
            canvas.drawLine(
                width / 4f,
                width / 2f,
                width / 4f * (1 + leftProgress),
                width / 2f,
                paint
            )
        }
        if (rightProgress > 0f && rightProgress <= 1f) {
            // With a width of 100, this line rises from (50, 50) to y = (1 − 0.8p) × 50, which is
            // y = 10 at p = 1, a length of 40.
            canvas.drawLine(
                width / 2f,
                width / 2f,
                width / 2f,
                (1 - 0.8f * rightProgress) * width / 2,
                paint
            )
        }
        canvas.restore()
    }

    private fun initPaint(context: Context) {
        orangeColor = ResourceUtils.getColor(context, R.color.bg_Line_FF8B03)
        grayColor = ResourceUtils.getColor(context, R.color.bg_Line_F2F2F2)
        paint.color = grayColor
        paint.isDither = true
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = strokeWidth.toFloat()
    }

    private fun startProgressAnimation() {
        // Any earlier tick sequence is cancelled before a new one is built.
        cancelProgressAnimation()
        progressAnimator = AnimatorSet()
        val progressAnimator1 = ValueAnimator.ofFloat(0f, 1f)
        progressAnimator1.duration = 200
        progressAnimator1.addUpdateListener {
            leftProgress = it.animatedValue as Float
            postInvalidate()
        }
        val progressAnimator2 = ValueAnimator.ofFloat(0f, 1f)
        progressAnimator2.duration = 200
        progressAnimator2.addUpdateListener {
            rightProgress = it.animatedValue as Float
            postInvalidate()
            // The callback fires on the frame where the second stroke reaches exactly 1, which is
            // the animator's final value.
            if (rightProgress == 1f) {
                finishCallback?.onFinish(this)
            }
        }
        // The strokes run one after the other, left then right, for 400 ms in total.
        progressAnimator?.play(progressAnimator1)?.before(progressAnimator2)
        progressAnimator?.start()
    }

    private fun cancelProgressAnimation() {
        progressAnimator?.cancel()
        progressAnimator?.removeAllListeners()
        progressAnimator = null
    }

    private fun startRotateAnimation() {
        // One lap is 0 to 360 degrees of arc over 500 ms at a linear rate.
        mAnimator = ValueAnimator.ofInt(0, 360)
        mAnimator?.duration = 500
        mAnimator?.interpolator = LinearInterpolator()
        mAnimator?.addUpdateListener {
            circleDegrees = it.animatedValue as Int
            postInvalidate()
        }
        mAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // reset clears started before it cancels, and cancel() still fires this listener,
                // so this check stops a cancelled lap from chaining into a new one.
                if (!started) {
                    return
                }
                cancelRotateAnimator()
                // If finishing is set but this lap was gray, one more orange lap runs before the
                // tick starts.
                if (finishing && orangeCircle) {
                    startProgressAnimation()
                    // Holding the sweep at 360 keeps a full orange circle on screen while the tick
                    // draws.
                    circleDegrees = 360
                } else {
                    // The colours swap and the sweep restarts from 0 for the next lap.
                    circleDegrees = 0
                    orangeCircle = !orangeCircle
                    startRotateAnimation()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }
        })
        mAnimator?.start()
    }

    private fun cancelRotateAnimator() {
        if (mAnimator != null) {
            try {
                mAnimator?.cancel()
                mAnimator?.removeAllListeners()
                mAnimator?.removeAllUpdateListeners()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mAnimator = null
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // w is half the width inside the padding and serves as both the centre coordinate and the
        // radius basis. The radius is pulled in by half the stroke so the ring's outer edge stays
        // inside. For example, a width of 100, no padding and a stroke of 4 give w = 50 and r =
        // 48.
        val w = (width - paddingLeft - paddingRight) / 2
        val r = w - strokeWidth / 2
        // 第一层圆环
        canvas.save()
        // The ring is gray before loading starts and under an orange arc, and it is orange while a
        // gray arc sweeps over it.
        paint.color = if (orangeCircle || !started) grayColor else orangeColor
        canvas.drawCircle(w.toFloat(), w.toFloat(), r.toFloat(), paint)
        canvas.restore()
        // 第二层是一个旋转的小圆弧
        if (circleDegrees > 0) {
            canvas.save()
            paint.color = if (orangeCircle) orangeColor else grayColor
            // 灰色圆弧加宽1像素绘制
            if (!orangeCircle) {
                // This wider stroke stays on the shared paint until drawTick sets the width again.
                paint.strokeWidth = (strokeWidth + 1).toFloat()
            }
            // The arc starts at -180 degrees, the leftmost point of the circle, and sweeps
            // clockwise by circleDegrees.
            canvas.drawArc(
                RectF(
                    (w - r).toFloat(),
                    (w - r).toFloat(),
                    (w + r).toFloat(),
                    (w + r).toFloat()
                ),
                -180f,
                circleDegrees.toFloat(),
                false,
                paint
            )
            canvas.restore()
        }
        // 底下一层的对号
        drawTick(canvas, true)
        // 上面一层的对号
        drawTick(canvas, false)
    }

    /**
     * 标记动画进入结束阶段
     */
    fun markFinishing() {
        // The current lap is not interrupted. The flag only takes effect when a lap ends.
        finishing = true
        postInvalidate()
    }

    /**
     * 开始展示动画
     */
    fun startLoading() {
        // Loading starts with an orange lap and both tick strokes hidden.
        started = true
        orangeCircle = true
        leftProgress = 0f
        rightProgress = 0f
        startRotateAnimation()
    }

    /**
     * 清除所有动画，等待重新复用
     */
    fun reset() {
        // The flags are cleared before cancelling, so the cancel-triggered onAnimationEnd sees
        // started as false and does not start another lap.
        started = false
        finishing = false
        cancelProgressAnimation()
        cancelRotateAnimator()
    }
}
