package com.dradevio.homeui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.alvirel.bean.CommonAdBean
import com.alvirel.view.CustomMapView
import kotlin.jvm.JvmOverloads

class HomeMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Assigned once in init, and only this class can change it.
     */
    var mapView: CustomMapView? = null
        private set
    private var soundView: MainSoundManView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_home_map, this)
        mapView = findViewById(R.id.map_view)
        soundView = findViewById(R.id.home_sound)
    }

    fun showSoundView(state: Int) {
        soundView?.visibility = View.VISIBLE
        soundView?.resumeAnimation(state)
    }

    /** The order type the home card shows; -1 before the first. */
    private var sendType = -1

    /**
     * The card switched to another order type: the location pin plays its animation again, so the
     * map is seen to serve the new order, and its text is the new type's. The same type again
     * changes nothing.
     */
    fun setSendType(sendType: Int) {
        if (this.sendType != sendType) {
            this.sendType = sendType
            soundView?.resumeAnimation(sendType)
            setSoundVolume(sendType)
        }
    }

    fun setSoundState(state: Int) {
        soundView?.showLocating(state)
    }

    /**
     * The default lightColor of -1 is passed through unchanged to the sound view.
     */
    fun updateSound(state: Int, text: String?, lightColor: Int = -1) {
        soundView?.showHomeLocationStatus(state, text, lightColor)
    }

    //按下时禁止父布局拦截触摸事件，抬起时恢复
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // While a finger is down, a scrolling parent cannot take the gesture, so map drags reach
        // the map.
        if (event != null) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                parent.requestDisallowInterceptTouchEvent(true)
            } else if (event.action == MotionEvent.ACTION_UP) {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Always delegates, so the child views still receive every event.
        return super.dispatchTouchEvent(event)
    }

    fun setSoundVolume(volume: Int) {
        soundView?.setLocationState(volume)
    }

    fun setSoundText(bean: CommonAdBean?) {
        // A pag path is used only when displayType is 1. A null bean or any other type clears it
        // with an empty path.
        if (bean?.displayType() == 1) {
            soundView?.setPagPath(bean.pagUrl())
        } else {
            soundView?.setPagPath("")
        }
    }
}
