/*
 * Shows a vertical panel where the user types a goods value and sees the insurance fee worked out
 * from it. Nothing is calculated until setInsuredRate supplies a positive rate. From then on, each
 * text change runs calculateInsurance. It caps the value, takes the fee from the range table or
 * from rate times value, and applies an activity or VIP free-fee discount through
 * updateFreeLayouts. It then reports the value and fee to mCallBack. bindData fills labels and the
 * starting value, then attaches the input listeners last, so its first setText triggers no
 * calculation; when the context is a LifecycleOwner, onDestroy stops the countdown animator.
 */
package com.dradevio.addorderui.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.milanix.paotui.customer.bean.InsuranceActivityModel
import com.milanix.paotui.customer.model.GoodsValueModel
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.addorderui.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.system.app.AppInstance
import com.dradevio.util.PriceFormatter
import com.dradevio.util.TextStyler
import finals.view.BaseEditText
import java.math.BigDecimal
import kotlin.math.ceil
import kotlin.math.max

/**
 * 保价金额输入界面
 * 该view用于输入物品价值，自动计算保价费用
 */
open class AddOrderInsuredValueViewUI(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs), LifecycleObserver {


    /**
     * Last accepted goods value in whole units, set by bindData and by calculateInsurance once the
     * input is within the cap.
     */
    private var goodsValue = 0

    /**
     * Fee before any discount, either last computed or passed to bindData; the discounted figure
     * is only displayed, never stored.
     */
    private var insuredAmount = 0.0

    /**
     * 保价费率
     */
    private var insuredRate = 0.0

    /**
     * 活动信息
     */
    private var activityModel: InsuranceActivityModel? = null


    /**
     * 商品价格-数字和输入结合对应的保价费用
     */
    private var goodsValueList: List<GoodsValueModel>? = null


    /**
     * Keeps setupInputListeners from adding a second TextWatcher and touch listener when bindData
     * runs again.
     */
    private var listenersAttached = false


    // 两个免保 layout
    private lateinit var vipFreeLayout: View
    private lateinit var activityFreeLayout: View

    /**
     * 商品价值输入
     */
    private lateinit var goodsValueInputView: BaseEditText

    /**
     * 原价
     */
    private lateinit var originalMoneyView: TextView

    /**
     * 保费
     */
    private lateinit var insuranceMoneyView: TextView

    // VIP 免保 view
    private lateinit var vipFreeLabelView: ImageView

    /**
     * VIP 免保信息
     */
    private var vipTipsView: TextView? = null

    // 活动优待 view
    private lateinit var activityFreeLabelView: ImageView

    /**
     * 活动信息
     */
    private var activityTipsView: TextView? = null


    /**
     * Built lazily by startAnimation and reused between runs; cleared in onDestroy.
     */
    private var animator: ValueAnimator? = null
    /**
     * Receives value and fee updates and decides which fees qualify for the VIP free-fee case;
     * while it is null, no fee counts as free.
     */
    var mCallBack: InsuredValueCallback? = null

    init {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
        // 设置竖直布局
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_addorder_insured_value_style0, this)
        // 初始化组件
        bindViews()
        // A negative rate makes calculateInsurance skip the fee logic and show a zero fee until
        // setInsuredRate provides a positive rate.
        insuredRate = -1.0
    }

    /**
     * 根据输入是否为空调整字体大小
     * 行为：如果有输入，字体变为 32sp；如果为空，恢复 16sp
     */
    private fun updateTextSize(input: String) {
        // Sizes use DIP units rather than SP, so they do not follow the system font scale.
        if (TextUtils.isEmpty(input)) {
            goodsValueInputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        } else {
            goodsValueInputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f)
        }
    }

    /**
     * 监听商品价值输入，计算保价费
     */
    private fun calculateInsurance(input: String) {
        // 输入变动，先停止上一次的动画
        cancelAnimation()
        // 根据输入调整字体大小
        updateTextSize(input)
        // Without a positive rate the input is ignored: the fee reads zero, the original price is
        // hidden and no callback fires.
        if (insuredRate > 0) {
            val sPrice = AppInstance.getInstance().appConfig.getMaxGoodsValue()
            val maxPrice = sPrice.toDoubleOrNull()
            val price = if (!TextUtils.isEmpty(input)) {
                try {
                    // Text that is not a plain integer, or is too large for Int, falls back to 0
                    // and is handled like empty input.
                    input.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
            } else {
                0
            }
            // If the configured maximum cannot be parsed as a number, 10000 is used both for the
            // check and in the message; for example, typing 12000 then writes 10000 back into the
            // field.
            if (price > (maxPrice ?: 10000.0)) {
                ToastUtils.showToast(context, "物品金额不能超过" + (if (maxPrice == null) "10000" else sPrice) + "元")
                // 回填为整数上限，保证输入框内容仍可按整数解析
                goodsValueInputView.setText((maxPrice ?: 10000.0).toInt().toString())
                // Writing the capped text fires afterTextChanged again, and the capped value
                // passes this check, so the fee is computed on that second pass while this pass
                // reports nothing.
                ToastUtils.setSelectionToEnd(goodsValueInputView)
            } else {
                var insuredPrice = 0.0
                // An empty or zero value still refreshes the discount layouts and reports 0 for
                // both value and fee.
                if (price == 0) {
                    updateFreeLayouts(0.0)
                } else {
                    //自动计算保价费用
                    //获取价格输入规则的保价金额（和输入数值综合计算）,如果获取不到则使用默认算法计算
                    val goodsValueBig = BigDecimal(price)
                    val insuredRateBig = BigDecimal.valueOf(insuredRate)
                    var priceInput = false
                    if (goodsValueList?.isNotEmpty() == true) {
                        // Ranges are inclusive at both ends and the loop does not stop at a match,
                        // so when ranges overlap the last matching entry in the list sets the fee.
                        goodsValueList!!.forEach { model ->
                            val priceRange = price >= model.minValue && price <= model.maxValue
                            if (priceRange) {
                                insuredPrice = model.insuredPrice
                                priceInput = true
                            }
                        }
                    }
                    if (!priceInput) {
                        // The default fee rounds up to a whole unit: a value of 500 at rate 0.003
                        // gives 1.5, which becomes 2.
                        insuredPrice = ceil(goodsValueBig.multiply(insuredRateBig).toDouble())
                    }
                    updateFreeLayouts(insuredPrice)
                }
                goodsValue = price
                insuredAmount = insuredPrice
                // Callbacks receive the undiscounted fee; discounts change only the displayed
                // amount.
                mCallBack?.onGoodsValueInput(goodsValue)
                mCallBack?.onInsuranceChanged(insuredAmount)
            }
        } else {
            showInsuranceMoney(0.0, 0.0, false)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupInputListeners() {
        if (listenersAttached) {
            return
        }
        // 输入监听，用来自动计算保价费
        goodsValueInputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Runs for every edit, including the setText calls made by bindData and by the cap
            // above.
            override fun afterTextChanged(s: Editable) {
                calculateInsurance(s.toString())
            }
        })

        // 触摸监听：按下时显示光标，返回 false 让默认的触摸处理继续
        goodsValueInputView.setOnTouchListener { _, motionEvent ->
            if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                goodsValueInputView.isCursorVisible = true
            }
            // Returning false leaves focus and cursor placement to the EditText's own touch
            // handling.
            false
        }
        listenersAttached = true
    }

    private fun bindViews() {
        // Skipped in the layout editor preview, where the lateinit view fields stay unassigned.
        if (isInEditMode()) {
            return
        }
        // 初始化组件
        goodsValueInputView = this.findViewById(R.id.goodsValueInputView)
        // 动态设置 hint 文字
        goodsValueInputView.setHint("请输入物品价值1-" + AppInstance.getInstance().appConfig.getMaxGoodsValue() + "元")
        //进来默认获取焦点
        goodsValueInputView.requestFocus()
        originalMoneyView = this.findViewById(R.id.originalMoneyView)
        vipFreeLabelView = this.findViewById(R.id.vipFreeLabelView)
        vipTipsView = this.findViewById(R.id.vipTipsView)
        insuranceMoneyView = this.findViewById(R.id.insuranceMoneyView)
        vipFreeLayout = this.findViewById(R.id.vipFreeLayout)
        activityFreeLayout = this.findViewById(R.id.activityFreeLayout)
        activityFreeLabelView = this.findViewById(R.id.activityFreeLabelView)
        activityTipsView = this.findViewById(R.id.activityTipsView)
    }

    /**
     * 判断是否是可免保的活动
     */
    private fun isActivityFree(activityModel: InsuranceActivityModel?): Boolean {
        // Only an activity whose type is 1 counts as a free-fee activity; a null model never does.
        return activityModel != null && activityModel.type == 1
    }

    /**
     * 检测保费是否是可免保的金额
     */
    private fun isAmountFree(insuredAmount: Double): Boolean {
        return mCallBack?.isFreeAmount(insuredAmount) ?: false
    }


    /**
     * 开始动画
     */
    private fun startAnimation(goodsValue: Int) {
        // Stops any running countdown before the shared animator is reconfigured.
        cancelAnimation()
        if (animator == null) {
            animator = ValueAnimator.ofInt()
            animator?.addUpdateListener {
                val en = "保费：{" + it.animatedValue + "元}"
                insuranceMoneyView.text = TextStyler.styleBracedText(
                    context,
                    en,
                    R.dimen.content_14sp,
                    R.color.text_Color_FF3737, 0
                )
            }
            animator?.interpolator = LinearInterpolator()
        }
        // Counts down linearly from goodsValue to 0 at 100 ms per unit, so a value of 5 runs for
        // 500 ms; each frame rewrites the fee text with the current integer.
        animator?.setIntValues(goodsValue, 0)
        animator?.duration = (goodsValue * 100).toLong()
        animator?.start()
    }

    /**
     * 取消动画
     */
    private fun cancelAnimation() {
        if (animator != null) {
            animator?.cancel()
        }
    }

    /**
     * 显示保费和原价
     */
    private fun showInsuranceMoney(insuredAmount: Double, originalPrice: Double, isFree: Boolean) {
        // The braced part of this string is passed, along with the size and color resources, to
        // TextStyler.styleBracedText.
        val en = "保费：{" + PriceFormatter.formatMoney(insuredAmount) + "元}"
        insuranceMoneyView.text = TextStyler.styleBracedText(
            context,
            en,
            R.dimen.content_14sp,
            R.color.text_Color_FF3737, 0
        )
        updateOriginalMoney(originalPrice, isFree)
    }

    /**
     * 显示优惠信息
     */
    private fun updateFreeLayouts(insuredPrice: Double) {
        var showFreeView = false
        // The activity case takes priority over the VIP case here; showFreeView records the VIP
        // branch so the second block need not call isAmountFree again.
        if (isActivityFree(activityModel)) {
            // 免保费用活动优惠
            vipFreeLayout.visibility = GONE
            activityFreeLayout.visibility = VISIBLE
        } else if (isAmountFree(insuredPrice)) {
            //判断是否是VIP免保金额
            vipFreeLayout.visibility = VISIBLE
            activityFreeLayout.visibility = GONE
            showFreeView = true
        } else {
            // 隐藏优惠显示
            activityFreeLayout.visibility = GONE
            vipFreeLayout.visibility = GONE
        }

        // 显示优惠后保费，和原价（原价单独显示）
        if (isActivityFree(activityModel)) {
            // 计算活动优惠后金额=保费-优惠折扣
            showInsuranceMoney(
                max(0.0, PriceFormatter.subtract(insuredPrice, activityModel!!.discount)),
                insuredPrice,
                true
            )
        } else if (showFreeView) {
            // 计算VIP免保后金额=保费-VIP免保折扣
            showInsuranceMoney(
                max(
                    0.0,
                    PriceFormatter.subtract(
                        insuredPrice,
                        AppInstance.getInstance().appConfig.getVipFreeInsuranceDiscount()
                    )
                ),
                insuredPrice,
                true
            )
        } else {
            showInsuranceMoney(insuredPrice, 0.0, false)
        }
    }

    private fun updateOriginalMoney(insuranceMoney: Double, isFree: Boolean) {
        // The struck-through original price appears only for a positive fee in a free case; a zero
        // fee hides it.
        if (insuranceMoney > 0 && isFree) {
            originalMoneyView.visibility = VISIBLE
            originalMoneyView.text = "\u00a5" + PriceFormatter.formatMoney(insuranceMoney)
            ToastUtils.setStrikeThrough(originalMoneyView)
        } else {
            originalMoneyView.visibility = GONE
        }
    }


    /**
     * 隐藏光标
     */
    fun hideCursor() {
        goodsValueInputView.isCursorVisible = false
    }


    fun bindData(
        activityTips: String?,
        goodsValue: Int,
        insuredAmount: Double,
        vipTips: String?,
        vipLabelUrl: String?,
        activityModel: InsuranceActivityModel?,
        goodsValueList: List<GoodsValueModel>?
    ) {
        // Stores the new state but does not recompute the fee itself; any recalculation comes from
        // the setText below once listeners exist.
        this.activityModel = activityModel
        this.goodsValue = goodsValue
        this.insuredAmount = insuredAmount
        this.goodsValueList = goodsValueList
        // 显示金额
        val isFree = isAmountFree(insuredAmount)
        // 显示VIP免保
        if (isFree) {
            // Unlike updateFreeLayouts, the VIP check here runs before the activity check, and it
            // uses the fee passed in.
            vipFreeLayout.visibility = VISIBLE
            activityFreeLayout.visibility = GONE
            updateOriginalMoney(insuredAmount, true)
        } else if (isActivityFree(activityModel)) {
            // 显示免保活动优惠，此处与VIP免保互斥
            vipFreeLayout.visibility = GONE
            activityFreeLayout.visibility = VISIBLE
            updateOriginalMoney(insuredAmount, true)
        } else {
            // 都不显示
            originalMoneyView.visibility = GONE
            vipFreeLayout.visibility = GONE
            activityFreeLayout.visibility = GONE
        }
        // 显示VIP信息
        vipTipsView?.text = vipTips
        if (!vipLabelUrl.isNullOrBlank()) {
            vipFreeLabelView.visibility = VISIBLE
            ImageLoader.with(context).displayImage(vipFreeLabelView, vipLabelUrl)
        } else {
            vipFreeLabelView.visibility = GONE
        }

        // 显示活动信息
        if (activityModel != null) {
            // With a null activity, the tip text and label keep whatever they showed before.
            activityTipsView?.text = activityTips
            if (!activityModel.linkUrl.isNullOrBlank()) {
                activityFreeLabelView.visibility = VISIBLE
                ImageLoader.with(context).displayImage(activityFreeLabelView, activityModel.linkUrl)
            } else {
                activityFreeLabelView.visibility = GONE
            }
        }

        // 显示商品价值
        if (goodsValue > 0) {
            goodsValueInputView.setText(goodsValue.toString())
        } else {
            goodsValueInputView.setText("")
        }
        // Places the cursor after the restored value.
        ToastUtils.setSelectionToEnd(goodsValueInputView)

        // Attached after setText, so the first bindData call triggers no calculation, while later
        // calls do.
        setupInputListeners()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancelAnimation()
        // Dropping the reference lets a later startAnimation build a fresh animator.
        this.animator = null
    }

    /**
     * 下单页-设置保价费率
     */
    fun setInsuredRate(insuredRate: Double) {
        this.insuredRate = insuredRate
        // Recomputes with whatever is already typed, so a rate change updates the fee at once.
        val txt = goodsValueInputView.getText()?.toString()
        val safeValue = txt ?: ""
        calculateInsurance(safeValue)
    }

    interface InsuredValueCallback {
        /**
         * 输入物品价值
         *
         * @param grossValue
         */
        fun onGoodsValueInput(grossValue: Int)

        /**
         * 保费变化
         *
         * @param insuranceMoney
         */
        fun onInsuranceChanged(insuranceMoney: Double)

        val isEnabled: Boolean

        /**
         * 是否可以免保的金额
         */
        fun isFreeAmount(amount: Double): Boolean
    }
}
