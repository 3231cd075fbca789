/*
 * Rating block for an order. bindData shows it only when commentFlag is 1 and uses payStatus as
 * the star value. A positive value shows the read-only rating, the comment text and a detail
 * entry; otherwise an interactive empty rating bar appears. Input from the detail entry or the
 * empty bar is passed as an integer star count to the callback set by setClickMethod.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.R

/**
 * 点赞
 */
class OrderDetailPraiseView
constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private lateinit var ratingView: RatingBar
    private lateinit var un_comment_rating: RatingBar
    private lateinit var detailView: View
    private lateinit var contentTextView: TextView
    private var ratingCallback: ((Int) -> Unit)? = null

    init {
        initViews(context)
    }

    /**
     * 初始化所有视图
     */
    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_praise, this)
        ratingView = findViewById(R.id.comment_rating)
        un_comment_rating = findViewById(R.id.un_comment_rating)
        contentTextView = findViewById(R.id.comment_content)
        detailView = findViewById(R.id.view_praise_detail)

        detailView.setOnClickListener {
            onDetailClick(it)
        }

        un_comment_rating.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            onRatingChanged(ratingBar, rating, fromUser)
        }
    }

    private fun onDetailClick(view: View) {
        // A tap on the detail entry always reports 5 stars.
        ratingCallback?.invoke(5)
    }

    private fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        if (fromUser) {
            // The float rating is truncated, so 3.5 becomes 3, and then the bar is cleared.
            // Setting the rating from code arrives with fromUser false, so the reset does not call
            // back again.
            ratingCallback?.invoke(rating.toInt())
            un_comment_rating.rating = 0f
        }
    }

    fun bindData(order: OrderModel?) {
        // A null order leaves the view's current visibility and contents unchanged.
        if (order == null) return
        if (order.commentFlag == 1) {
            this.visibility = View.VISIBLE
            val rate =  order.payStatus
            if (rate > 0) {
                un_comment_rating.visibility = View.GONE
                ratingView.visibility = View.VISIBLE
                detailView.visibility = View.VISIBLE
                ratingView.rating = rate.toFloat()
                contentTextView.text = order.commentInfos?.getCommentText()
            } else {
                un_comment_rating.visibility = View.VISIBLE
                ratingView.visibility = View.GONE
                detailView.visibility = View.GONE
            }
        } else {
            this.visibility = View.GONE
        }
    }

    fun setClickMethod(click: ((Int) -> Unit)?) {
        ratingCallback = click
    }
}
