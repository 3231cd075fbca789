/*
 * Shows an animated coupon drop. showCoupon resets the panel, binds the coupon texts and loads an
 * image into animationView. When that image is a Lottie drawable, slideIn drops the view down and
 * playLottieAnimation runs it once. After that the background image is loaded and the coupon panel
 * is revealed. slideOut lifts the view away and hides it, and the confirm button, an upward swipe
 * or a timer 5 seconds after the Lottie animation ends can start it. The readyToHide flag, set by
 * resetPanel and cleared by slideOut, lets only one slide-out run per showCoupon.
 */
package com.alvirel.view

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieDrawable
import com.milanix.paotui.customer.model.CouponList
import com.dradevio.lib.imageloader.ImageLoadListener
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.lib.imageloader.ImageTarget
import com.dradevio.util.TextStyler
import com.dradevio.utils.RegexHelper
import com.dradevio.uufreight.R
import kotlin.jvm.internal.Ref

class AddOrderFallCouponView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Inner panel holding the coupon texts; it stays GONE until the background image load finishes
     * or any image load fails.
     */
    private val couponPanel: View

    private val animationView: ImageView

    private val backgroundView: ImageView

    private val couponTitle: TextView
    private val couponSubTitle: TextView
    private val couponType: TextView
    private val timeLimitView: TextView
    private val areaLimitView: TextView
    private val otherLimitView: TextView
    private val cardView: View
    private val sureButton: View
    /**
     * Set only when the loaded image is a LottieDrawable; playLottieAnimation does nothing while
     * it is null.
     */
    private var lottieDrawable: LottieDrawable? = null

    /**
     * Invoked just after the confirm button starts slideOut.
     */
    var buttonClickCallBack: (() -> Unit)? = null
    /**
     * Stored by showCoupon and read only after the Lottie animation ends, so the background loads
     * late.
     */
    private var bgUrl = ""
    /**
     * True means a slide-out may start; slideOut clears it so repeated swipes, taps or the timer
     * do not restart the animation.
     */
    private var readyToHide = true


    init {
        // An empty listener makes the view clickable, so taps on it are consumed.
        setOnClickListener {  }
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_addorder_fall_coupon_new, this)
        couponPanel = findViewById(R.id.coupon_panel)
        animationView = findViewById(R.id.animation_view)
        backgroundView = findViewById(R.id.background_view)
        // These three ids come from another module's R class.
        couponTitle = findViewById(com.dradevio.net.R.id.coupon_title)
        couponSubTitle = findViewById(com.dradevio.net.R.id.coupon_sub_title)
        couponType = findViewById(com.dradevio.net.R.id.txt_coupon_type)
        timeLimitView = findViewById(R.id.timeLimitView)
        areaLimitView = findViewById(R.id.areaLimitView)
        otherLimitView = findViewById(R.id.otherLimitView)
        cardView = findViewById(R.id.cardview)
        sureButton = findViewById(R.id.sure_btn)
        sureButton.setOnClickListener { onSureButtonClicked() }
        setupTouchListener()
    }

    private fun setupTouchListener() {
        // A mutable holder lets the DOWN and UP events, handled in separate lambda calls, share
        // the start y.
        val originY = Ref.FloatRef()
        setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    originY.element = event.y
                }

                MotionEvent.ACTION_UP -> {
                    val endY = event.y
                    // Positive when the finger moved up; e.g. down at y 300 and up at y 240 gives
                    // 60, above the 50 px threshold, so the view slides out, while downward or
                    // shorter moves are ignored.
                    val enough = (originY.element - endY) > 50f
                    if (enough) {
                        slideOut()
                    }
                }
            }
            // Every event reaching this listener is reported as consumed, including moves and
            // other actions.
            true
        }
    }

    private fun onSureButtonClicked() {
        confirmCoupon()
    }

    private fun confirmCoupon() {
        slideOut()
        // The callback runs right after the slide-out starts, not after it ends.
        buttonClickCallBack?.invoke()
    }

    /**
     * Re-arms slideOut and hides the panel until the new images arrive.
     */
    private fun resetPanel() {
        readyToHide = true
        couponPanel.visibility = View.GONE
    }

    private fun setLimitNote(couponList: CouponList) {
        val useNote = couponList.getUseNote()
        var limitTexts: List<String?>?
        limitTexts = try {
            RegexHelper.split(useNote, "\\(\\$\\)")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // The first piece goes to the time limit and the second to the area limit; any further
        // pieces are dropped.
        timeLimitView.text = if (!limitTexts.isNullOrEmpty()) {
            limitTexts.get(0)
        } else ""
        areaLimitView.text = if (!limitTexts.isNullOrEmpty() && limitTexts.size>1) {
            limitTexts?.getOrNull(1)
        } else ""
    }

    private fun slideOut() {
        // Skips when a slide-out already ran since the last reset or when the view is not visible.
        if (!readyToHide || visibility != View.VISIBLE) return
        readyToHide = false
        // Negative, so the view moves upward by the 200dp dimension over 500 ms.
        val distance = -resources.getDimension(com.dradevio.ui.R.dimen.content_200dp)
        val animation = TranslateAnimation(0f, 0f, 0f, distance).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 500
        }
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // TranslateAnimation only shifts the drawing, so the view is hidden at the end to
                // keep it from reappearing in place.
                visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })

        startAnimation(animation)
    }

    private fun slideIn() {
        // Starts the view the same distance above its place and brings it down, mirroring
        // slideOut.
        val distance = -resources.getDimension(com.dradevio.ui.R.dimen.content_200dp)
        val animation = TranslateAnimation(0f, 0f, distance, 0f).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 500
        }

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The Lottie animation plays only after the view has landed.
                playLottieAnimation()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        startAnimation(animation)
    }

    private fun playLottieAnimation() {
        // Nothing happens when the loaded image was not a Lottie drawable.
        lottieDrawable?.apply {
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Waits 200 ms after the animation ends before loading bgUrl into the
                    // background view.
                    backgroundView.postDelayed({
                        ImageLoader.with(context).displayImageWithListener(
                            backgroundView, bgUrl, null,
                            object : ImageLoadListener<ImageView> {
                                override fun onLoadSuccess(target: ImageView?, result: Drawable?): Boolean {
                                    // On success the animation view is hidden so the background
                                    // and panel replace it; on failure below it stays and only the
                                    // panel is shown.
                                    animationView.visibility = View.GONE
                                    couponPanel.visibility = View.VISIBLE
                                    return false
                                }

                                override fun onLoadFailed(target: ImageView?, e: Exception?): Boolean {
                                    couponPanel.visibility = View.VISIBLE
                                    return false
                                }
                            }
                        )
                    }, 200)
                    // The timer runs from the animation end whether or not the background load
                    // finished; slideOut's guard makes it a no-op if the view was already
                    // dismissed.
                    backgroundView.postDelayed({ slideOut() }, 5000)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

            start()
        }
    }

    /**
     * Hides the subtitle when the coupon name is null or empty.
     */
    private fun bindSubTitle(couponBean: CouponList) {
        val couponSubTitleString: String? = couponBean.getCouponName()

        if (!TextUtils.isEmpty(couponSubTitleString)) {
            // 这边的后台给的值，用$来当做换行符，所以需要强制处理
            var newCouponSubTitle = couponSubTitleString
            if (couponSubTitleString != null && couponSubTitleString.contains("$")
            ) {
                newCouponSubTitle = couponSubTitleString.replace("$", "\n")
            }
            couponSubTitle.visibility = View.VISIBLE
            couponSubTitle.text = newCouponSubTitle
        } else {
            couponSubTitle.visibility = View.GONE
        }
    }

    private fun bindCouponTitle(couponBean: CouponList) {
        // Braces mark the whole-number part for TextStyler.styleBraceText, which also gets a 32dp
        // size and a color resource. Type 0 with amount "12.50" gives "¥{12}.50", type 1 with
        // description "8.5" gives "{8}.5折", and any other discount type leaves the title empty.
        val couponTitleStr = StringBuilder()
        if (couponBean.getDiscountType() == 0) {// 立减券
            // 拼接标题
            couponTitleStr.append("\u00A5")

            val amountStr = couponBean.getAmount()
            couponTitleStr.append("{")
            // Only the first dot splits the number; an amount without a dot is wrapped whole, e.g.
            // "20" becomes "¥{20}".
            if (amountStr != null && amountStr.contains(".")) {
                val indexSym = amountStr.indexOf(".")

                couponTitleStr.append(amountStr.substring(0, indexSym))
                couponTitleStr.append("}")
                couponTitleStr.append(amountStr.substring(indexSym))
            } else {
                couponTitleStr.append(amountStr)
                couponTitleStr.append("}")
            }
        } else if (couponBean.getDiscountType() == 1) {// 折扣券
            // 拼接标题
            couponTitleStr.append("{")

            val amountStr = couponBean.getCouponDesc()
            if (amountStr != null && amountStr.contains(".")) {
                val indexSym = amountStr.indexOf(".")

                couponTitleStr.append(amountStr.substring(0, indexSym))
                couponTitleStr.append("}")
                couponTitleStr.append(amountStr.substring(indexSym))
            } else {
                couponTitleStr.append(amountStr)
                couponTitleStr.append("}")
            }
            couponTitleStr.append("折")
        }

        val builder = TextStyler.styleBraceText(context,
            couponTitleStr.toString(),
            com.dradevio.ui.R.dimen.content_32dp,
            com.dradevio.ui.R.color.text_Color_FA5150,
            0)
        couponTitle.setText(builder)
    }

    /**
     * Entry point: bgUrl is kept for later, and imgUrl is loaded into the animation view. The text
     * fields are bound right away, independent of the image load.
     */
    fun showCoupon(
        bgUrl:String,
        imgUrl: String,
        currentCouponList: CouponList
    ) {
        resetPanel()
        this.bgUrl = bgUrl
        val imageTarget = ImageTarget(animationView)
        // Autoplay is off so the Lottie starts only from playLottieAnimation, after slideIn ends.
        imageTarget.setAutoPlay(false)
        ImageLoader.with(context).loadUrl(imageTarget, imgUrl,
            ImageOptions(),
            object : ImageLoadListener<ImageTarget> {
                override fun onLoadSuccess(target: ImageTarget?, result: Drawable?): Boolean {
                    // For a non-Lottie result only the card is shown, and no slide-in runs.
                    cardView.visibility = VISIBLE
                    if (result is LottieDrawable) {
                        lottieDrawable = result
                        // 0 plays the animation once, so its end callback fires.
                        lottieDrawable?.repeatCount = 0
                        slideIn()
                    }
                    return false
                }

                override fun onLoadFailed(target: ImageTarget?, e: Exception?): Boolean {
                    // On failure the panel is shown at once, skipping all animation.
                    couponPanel.visibility = View.VISIBLE
                    return false
                }
            })
        bindCouponTitle(currentCouponList)
        bindSubTitle(currentCouponList)
        couponType.text = currentCouponList.getCouponTitle()
        setLimitNote(currentCouponList)
        otherLimitView.text = currentCouponList.getDiscountNote()
    }
}
