/*
 * Shows a status card with three alternative layouts held in ViewStubs, each inflated on first use
 * and cached. setStateAndText stores a state, text and count, then posts an action: the waiting
 * state runs styleOneAction, and the default and matched states run styleTwoAction. Each action
 * reads text and count when it runs, splits the text on the literal "($)" pattern, and picks the
 * visible layout and its wording. updateCount reruns the waiting action, and the animation methods
 * scale the whole card.
 */
package com.dradevio.homeui

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.TextStyler
import com.dradevio.utils.RegexHelper
import libview.UUCardView

class HomeSoundManNewView : UUCardView {

    companion object {

        /**
         * 默认状态
         * */
        const val STATE_DEFAULT = 0

        /**
         * 走单状态
         * */
        const val STATE_WAITING = 1

        /**
         * 等单匹配中状态
         * */
        const val STATE_MATCHED = 2
    }

    private var tvTitleStyle1: TextView? = null
    private var tvContentStyle1: TextView? = null

    private var tvTitleStyle2: TextView? = null

    private var tvTitleStyle3: TextView? = null

    private var viewStyle1: View? = null
    private var viewStyle2: View? = null
    private var viewStyle3: View? = null

    /**
     * This field shadows View's context so showStyle1Text can pass a non-null Context; init sets
     * it from every constructor.
     */
    private var context: Context? = null

    /**
     * 0 默认状态; 1 走单状态; 2 等单匹配中状态
     */
    private var state = 0

    private var text: String? = ""

    /**
     * The count is fed to OrderTypeUtil.isPickupDeliverType to choose style 2 in the waiting
     * action.
     */
    private var count = 0

    /**
     * In the edit-mode sample "5($)12", the parts 5 and 12 give the title {5分钟}内到达 and the content
     * 附近12位跑男. A second part of "0" switches to the fixed low-supply wording.
     */
    private val styleOneAction: () -> Unit = {
        if (OrderTypeUtil.isPickupDeliverType(count)) {
            getStyle1View()?.visibility = GONE
            getStyle2View()?.visibility = VISIBLE
            showStyle2Text()
        } else {
            getStyle1View()?.visibility = VISIBLE
            getStyle2View()?.visibility = GONE
            val textArray = RegexHelper.split(text, "\\(\\$\\)")
            // Text without a second part makes indexing throw. The exception is printed, and style
            // 1 stays visible with its old text.
            try {
                if (!TextUtils.equals("0", textArray[1])) {
                    showStyle1Text(
                        "{${textArray[0]}分钟}内到达",
                        "附近${textArray[1]}位跑男"
                    )
                } else {
                    showStyle1Text(
                        "附近跑男较少",
                        "到达时间可能较长",
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        getStyle3View()?.visibility = GONE
    }

    /**
     * With two or more parts, style 1 shows the first two as title and content. Otherwise, style 3
     * shows the whole unsplit text.
     */
    private val styleTwoAction: () -> Unit = {
        val textArray = RegexHelper.split(text, "\\(\\$\\)")
        if (textArray.size > 1) {
            getStyle1View()?.visibility = VISIBLE
            getStyle3View()?.visibility = GONE
            showStyle1Text(
                textArray[0],
                textArray[1]
            )
        } else {
            getStyle1View()?.visibility = GONE
            getStyle3View()?.visibility = VISIBLE
            showStyle3Text(text)
        }
        getStyle2View()?.visibility = GONE
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        this.context = context
        // The layout is attached to this card, so the ViewStubs can be found by id afterwards.
        LayoutInflater.from(context).inflate(R.layout.view_home_soundman_new, this)
        // The layout preview runs sample data through the normal path.
        if (isInEditMode) {
            setStateAndText(STATE_WAITING, "5(\$)12", 0)
        }
    }

    /**
     * 第一种展示状态的 View
     */
    private fun getStyle1View(): View? {
        // A ViewStub is replaced once inflated and cannot inflate twice, so the cached view is the
        // only guard. The text fields stay null until this runs. Each action calls all three
        // getters, so the first action inflates all three stubs.
        if (viewStyle1 == null) {
            viewStyle1 = findViewById<ViewStub>(R.id.firstViewStub).inflate()
            tvTitleStyle1 = findViewById(R.id.tv_title_style1)
            tvContentStyle1 = findViewById(R.id.tv_content_style1)
        }
        return viewStyle1
    }

    /**
     * 第二种展示状态的 View
     */
    private fun getStyle2View(): View? {
        if (viewStyle2 == null) {
            viewStyle2 = findViewById<ViewStub>(R.id.secondViewStub).inflate()
            tvTitleStyle2 = findViewById(R.id.tv_title_style2)
        }
        return viewStyle2
    }

    /**
     * 第三种展示状态的 View
     */
    private fun getStyle3View(): View? {
        if (viewStyle3 == null) {
            viewStyle3 = findViewById<ViewStub>(R.id.thirdViewStub).inflate()
            tvTitleStyle3 = findViewById(R.id.tv_title_style3)
        }
        return viewStyle3
    }

    private fun showStyle1Text(
        pTitle: String?,
        pContent: String?,
    ) {
        // This is a no-op until style 1 is inflated. The title is styled through TextStyler at
        // 13dp, bold, in the orange color resource, while the content is plain.
        tvTitleStyle1?.let {
            it.text = TextStyler.getStyledText(
                context!!,
                pTitle,
                R.dimen.content_13dp,
                R.color.text_Color_FF6900,
                Typeface.BOLD
            )
        }
        tvContentStyle1?.let {
            it.text = pContent
        }
    }

    private fun showStyle2Text() {
        tvTitleStyle2?.let { it.text = "取完送到这" }
    }

    private fun showStyle3Text(pTitle: String?) {
        tvTitleStyle3?.let { it.text = pTitle }
    }

    fun cancelAnimation() {
        this.clearAnimation()
    }

    fun playBounceAnimation() {
        // Clearing first makes repeated calls restart the bounce instead of stacking.
        this.clearAnimation()
        val anim: Animation = AnimationUtils.loadAnimation(context, R.anim.bottom_scale)
        val interpolator = OvershootInterpolator(0.5f)
        // The overshoot tension of 0.5 and the 500 ms duration override the resource's own
        // settings.
        anim.interpolator = interpolator
        anim.duration = 500
        startAnimation(anim)
    }

    fun setStateAndText(state: Int, text: String?, count: Int) {
        this.state = state
        // Queued actions are never removed, and each reads the fields when it runs. WAITING
        // followed by MATCHED within 600 ms therefore runs the matched action first and the
        // waiting one last, leaving the waiting layout. An unknown state is stored but changes
        // nothing else.
        when (state) {
            STATE_DEFAULT -> {
                this.text = text
                this.count = count
                postDelayed({
                    styleTwoAction.invoke()
                }, 600)
            }
            STATE_WAITING -> {
                this.text = text
                this.count = count
                postDelayed({
                    styleOneAction.invoke()
                }, 600)
            }
            STATE_MATCHED -> {
                this.text = text
                this.count = count
                // A zero delay still defers the action to a later pass of the message queue.
                postDelayed({
                    styleTwoAction.invoke()
                }, 0)
            }
        }
    }

    fun updateCount(count: Int) {
        // Outside the waiting state, the new count is dropped, not stored.
        if (state == STATE_WAITING) {
            this.count = count
            post {
                styleOneAction.invoke()
            }
        }
    }

}
