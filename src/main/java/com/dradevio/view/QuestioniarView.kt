/*
 * Shows a question's subtitle with a row of answer buttons built from a CommonQuestionBean.
 * bindQuestion replaces any previous buttons with one equal-width button per answer and tags each
 * with its index. A click marks that button selected and passes the index to the registered
 * QuestionViewCallback.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.bean.CommonQuestionBean
import com.dradevio.orderdetail.R
import com.dradevio.support.lib.ResourceUtils

class QuestioniarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), View.OnClickListener {

    var commonQuestionBean: CommonQuestionBean? = null

    var title: TextView? = null
    var menuLayout: LinearLayout? = null
    var menuButton: List<TextView>? = null
    private var questionViewCallback: QuestionViewCallback? = null
    var mContext: Context? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        mContext = context
        orientation = VERTICAL
        // Set to an empty list here; buttons created in bindQuestion are added to menuLayout, not
        // to this list.
        menuButton = ArrayList()
        val view = LayoutInflater.from(context).inflate(R.layout.view_questioniar, this)

        title = view.findViewById(R.id.title)
        menuLayout = view.findViewById(R.id.menuLayout)
    }

    fun bindQuestion(questionBean: CommonQuestionBean?) {
        // A null bean leaves the current title and buttons in place.
        if (questionBean == null) return

        commonQuestionBean = questionBean

        title!!.text = questionBean.subtitle

        // This single params object is shared by every button after the first; its 22dp left
        // margin is the gap between buttons.
        val params = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
            leftMargin = resources.getDimensionPixelSize(R.dimen.content_22dp)
            weight = 1f
        }

        // Rebinding removes the previous buttons, so the row never holds buttons from two
        // questions.
        menuLayout!!.removeAllViews()

        val buttons = questionBean.buttons
        // With weightSum equal to the count and each button weighted 1, the buttons split the
        // width equally; a null button list throws here.
        menuLayout!!.weightSum = buttons!!.size.toFloat()

        for (i in buttons.indices) {
            val textView = TextView(mContext).apply {
                textSize = 14f
                gravity = Gravity.CENTER
                setBackgroundResource(R.drawable.color_select_ff8b03_f0f0f0_45dp)
                setTextColor(ResourceUtils.getColorStateList(mContext, R.color.color_selector_ff8b03_333333))
                text = buttons[i].text
                // The index stored as the tag is what onClick reads and passes to the callback.
                tag = i
                setOnClickListener(this@QuestioniarView)
            }

            // The first button gets no left margin so the row starts flush; with three buttons the
            // margins are 0, 22dp and 22dp.
            if (i > 0) {
                menuLayout!!.addView(textView, params)
            } else {
                val firstParams = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
                    weight = 1f
                }
                menuLayout!!.addView(textView, firstParams)
            }
        }
    }

    override fun onClick(v: View?) {
        // Only views tagged with an Int, which are the buttons built in bindQuestion, are handled.
        if (v == null || v.tag !is kotlin.Int) return
        // Selecting one button does not clear the others, so earlier picks stay selected.
        v.isSelected = true
        val flag = v.tag as kotlin.Int
        questionViewCallback?.onItemSelected(flag)
    }

    fun setQuestionViewCallback(questionViewCallback: QuestionViewCallback?) {
        this.questionViewCallback = questionViewCallback
    }

    interface QuestionViewCallback {
        fun onItemSelected(position: kotlin.Int)
    }
}
