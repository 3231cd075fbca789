/*
 * Draws an animated wind, rain or snow effect over the view, picked from a WeatherType. show
 * builds the matching WeatherEffect at the measured size and starts a ValueAnimator as its clock.
 * Each animator update passes the elapsed play time to the effect and invalidates, so onDraw
 * paints the new frame. release cancels the animator and drops the effect, and hide, show and
 * detaching from the window all call it first.
 */
package com.dradevio.orderdetail.view.weather

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.dradevio.weather.WeatherType

class WeatherView @JvmOverloads constructor(private val mContext: Context, attributeSet: AttributeSet? = null) :
    View(mContext, attributeSet) {
    private var stopped = false
    var showing = false
        private set
    private var effect: WeatherEffect? = null
    private var animator: ValueAnimator? = null
    private val bounds = Rect()

    init {
        post {
            // This is Rect.set(0, 0, width, height) through Kotlin's indexed-set operator. It is
            // posted so the size is read after layout. The clip stays at this first size even if
            // the view is later resized.
            bounds[0, 0, width] = height
        }
    }

    private fun release() {
        // The animator is cancelled before the effect is stopped, so no further update reaches an
        // effect that is being torn down.
        animator?.cancel()
        animator = null
        effect?.stop()
        effect = null
        stopped = false
        showing = false
    }

    // Endless animator used only as a frame clock for the effect
    private fun startAnimator() {
        // ofInt(0) with a duration of Long.MAX_VALUE never finishes in practice, and
        // currentPlayTime grows in milliseconds from start.
        animator = ValueAnimator.ofInt(0).setDuration(Long.MAX_VALUE)
        animator?.addUpdateListener {
            if (!stopped) {
                effect?.let { e ->
                    e.update(it.currentPlayTime)
                    invalidate()
                }
            }
        }
        animator?.start()
    }

    fun hide() {
        release()
        visibility = INVISIBLE
    }

    fun show(type: WeatherType) {
        try {
            // While an effect is showing, any later show call is ignored, even one with a
            // different type, until hide or detach resets showing.
            if (showing) {
                return
            }
            release()
            if (type === WeatherType.WIND) {
                // If show runs before the view is measured, measuredWidth and measuredHeight are 0
                // here.
                effect = WindEffect(mContext, measuredWidth, measuredHeight)
            } else if (type === WeatherType.RAIN) {
                effect = RainEffect(mContext, measuredWidth, measuredHeight)
            } else if (type === WeatherType.SNOW) {
                effect = SnowEffect(mContext, measuredWidth, measuredHeight)
            }
            if (effect != null) {
                showing = true
                visibility = VISIBLE
                startAnimator()
            } else {
                // A type with no matching effect leaves effect null and showing false, so nothing
                // animates.
                visibility = INVISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        effect?.let { e ->
            canvas.save()
            // save and restore keep this clip from affecting anything drawn after the effect.
            canvas.clipRect(bounds)
            e.draw(canvas)
            canvas.restore()
        }
    }
}
