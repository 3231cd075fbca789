/*
 * Builds a centered horizontal row of five RatingBarItemView stars. The rating is kept as a
 * 1-based value, while the stars are addressed by 0-based index. A star click reads the star's
 * index from its view tag and calls selectRating. selectRating stops the previous star's
 * animation, plays the new one, marks every star up to the new index as selected, and notifies the
 * listener. setRating takes the same path without the animation.
 */
package com.dradevio.orderdetail.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.dradevio.orderdetail.R

/**
 * 星级组件
 */
class CommentRatingBarView(
    context: Context?,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), View.OnClickListener {

    interface OnRatingBarChangeListener {
        fun onClick(rating: Int)
    }

    private var listener: OnRatingBarChangeListener? = null

    /**
     * Starts at 5 to match initItems, which marks all five stars as selected.
     */
    private var rating = 5 // 1 - 5
    private var items: Array<RatingBarItemView?> = arrayOfNulls(5)


    init {
        this.orientation = HORIZONTAL
        this.gravity = Gravity.CENTER_HORIZONTAL
        initItems(context)
    }


    /**
     * 更新选中评级，更新选中图标状态，触发监听返回评级, 需要触发动画
     */
    private fun selectRating(rating: Int, showAnimation: Boolean) {
        //获得要执行动画的item
        val willSelect = items[rating]

        // 取消前面的item的动画
        val cancelSelected = items[this.rating-1]
        cancelSelected?.stopAnimation()

        // 要执行动画的item
        willSelect!!.playAnimation(showAnimation)

        // Converts the 0-based index into the stored rating. For example, clicking the third star
        // passes 2 and stores 3; stars 0 to 2 are then selected, stars 3 and 4 are deselected, and
        // the listener receives 3.
        this.rating = rating + 1
        // 更新res
        items.forEachIndexed { index, view ->
            view?.setImgSelected(rating >= index)
        }
        listener?.onClick(this.rating)
    }

    /**
     * Halts and hides every star's animation but leaves the selected images unchanged.
     */
    fun resetItems() {
        items.forEachIndexed { _, view ->
            view?.stopAnimation()
        }
    }

    fun initItems(context: Context?) {
        this.removeAllViews()
        val size = 5
        for (i in 0 until size) {
            val item = RatingBarItemView(context!!).apply {
                setAnimationResource("lottie_ratingBarAnim/ratingBarAnim.zip")
                // onClick reads this 0-based position back to find which star was tapped.
                setTag(R.id.tag_title, i)
                setOnClickListener(this@CommentRatingBarView)
                setImgSelected(true)
            }
            items[i] = item
            this.addView(
                item,
                LayoutParams(
                    this.context.resources.getDimensionPixelSize(R.dimen.content_45dp),
                    this.context.resources.getDimensionPixelSize(R.dimen.content_45dp)
                )
            )
        }
    }


    fun getRating(): Int {
        return rating
    }

    fun getRatingInt(): Int {
        return rating
    }


    override fun onClick(v: View?) {
        v?.run {
            var index = -1
            try {
                index = getTag(R.id.tag_title) as Int
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Tapping the star that already matches the rating changes nothing and does not notify
            // the listener.
            if (index + 1 != rating) {
                selectRating(index, true)
            }
        }
    }


    fun setIsIndicator(isIndicator: Boolean) {
        items.forEachIndexed { _, view ->
            view?.isEnabled = isIndicator
        }
    }


    fun setOnRatingBarChangeListener(listener: OnRatingBarChangeListener?) {
        this.listener = listener
    }

    fun setRating(rating: Int) {
        // Callers pass the 1-based rating; the animation flag is false, so no star plays.
        selectRating(rating - 1, false)
    }

    fun setRatingInt(rating: Int) {
        // Sets only the stored value: the star images stay as they were and the listener is not
        // called.
        this.rating = rating
    }

}
