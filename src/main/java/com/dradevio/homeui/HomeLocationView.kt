/*
 * Builds a bottom-centred vertical column from view_home_location and passes each public call on
 * to the sound view inside it. The sound view is looked up once in init, so every forwarding
 * method relies on that layout containing home_sound_view.
 */
package com.dradevio.homeui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

class HomeLocationView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private lateinit var homeSoundView: HomeSoundManNewView

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        orientation = VERTICAL
        // Using this as the root attaches the inflated views straight away, so the lookup below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.view_home_location, this)
        homeSoundView = findViewById(R.id.home_sound_view)
    }

    fun startSound(){
        homeSoundView.cancelAnimation()
    }

    fun stopSound() {
        homeSoundView.playBounceAnimation()
    }

    fun showSound(
        state: Int,
        text: String?,
        lightColor: Int
    ) {
        homeSoundView.setStateAndText(state, text, lightColor)
    }

    fun setSoundLevel(level: Int) {
        homeSoundView.updateCount(level)
    }

    fun setHomeSoundViewClick(onClickListener: View.OnClickListener) {
        homeSoundView.setOnClickListener(onClickListener)
    }
}
