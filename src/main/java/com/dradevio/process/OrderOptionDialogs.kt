package com.dradevio.process

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.alvirel.view.AddTipsDialogListView
import com.alvirel.view.GoodsNoteDialogView
import com.alvirel.view.GoodsTypeDialogView
import com.alvirel.view.GoodsWeightDialogView
import com.alvirel.view.InsuranceListView
import com.alvirel.view.TransportTypeDialogView
import com.dradevio.view.AddOrderInsuredValueView
import com.dradevio.view.GoodsWeightWheelView
import com.dradevio.view.TransportWheelView
import com.milanix.paotui.customer.PriceBean
import com.milanix.paotui.customer.bean.InsuranceModel
import com.milanix.paotui.customer.model.CustomerModel
import com.milanix.paotui.customer.model.GoodType
import com.milanix.paotui.customer.model.GoodWeightModel
import com.milanix.paotui.lib.util.ToastUtils
import com.veltavia.time.view.ChooseLeaveTypeView
import com.veltavia.time.view.ChooseLeaveView
import com.veltavia.time.view.ChooseOpeningTimeView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.ceil

/**
 * The choice dialogs of the add-order page: the goods (type, name, weight, insured value), the
 * weight, the transport, the tip, the appointed time and the hours booked. Each shows the page's
 * choice in its picker view; only 确定 hands the pick on, 取消 or Back leave the order as it was.
 */
class OrderOptionDialogs(private val activity: Activity) {

    private var dialog: Dialog? = null

    /** Told when a dialog shown here closes, however it closes; null: nobody listens. */
    var onDismiss: (() -> Unit)? = null

    /** The goods the user picked in the goods dialog; goodsValue 0 insures nothing. */
    class GoodsChoice(val type: GoodType?, val name: String?, val weight: GoodWeightModel?, val goodsValue: Int)

    private fun dp(value: Int): Int = (activity.resources.displayMetrics.density * value).toInt()

    private fun title(text: String): TextView = TextView(activity).apply {
        this.text = text
        textSize = 14f
        setPadding(0, dp(12), 0, dp(6))
    }

    private fun show(title: String, content: View, onOk: () -> Boolean) {
        if (activity.isFinishing) return
        dismiss()
        val created = AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(content)
            .setPositiveButton("确定", null)
            .setNegativeButton("取消", null)
            .create()
        dialog = created
        created.setOnDismissListener { onDismiss?.invoke() }
        created.show()
        // 确定 closes the dialog only when the pick is taken.
        created.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            if (onOk()) created.dismiss()
        }
    }

    private fun padded(view: View, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT): View {
        val box = LinearLayout(activity)
        box.orientation = LinearLayout.VERTICAL
        box.setPadding(dp(20), dp(8), dp(20), 0)
        box.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
        return box
    }

    /**
     * The goods dialog: the type (其他 asks for the goods' name), the weight and the insured value,
     * a preset of the list or typed in.
     */
    fun showGoods(rules: PriceBean?, type: GoodType?, name: String?, weight: GoodWeightModel?, goodsValue: Int, onPicked: (GoodsChoice) -> Unit) {
        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(dp(20), dp(8), dp(20), dp(8))
        val noteView = GoodsNoteDialogView(activity, null)
        val typeView = GoodsTypeDialogView(activity, null)
        var pickedType = type
        typeView.setOnGoodsTypeSelectListener(object : GoodsTypeDialogView.OnGoodsTypeSelectListener {
            override fun onGoodsTypeDefault(goodType: GoodType?) {
                noteView.setGoodType(goodType)
            }

            override fun onGoodsTypeSelected(goodType: GoodType?, isNeedTrack: Boolean) {
                pickedType = goodType
                noteView.setGoodType(goodType)
            }
        })
        noteView.setGoodType(type)
        noteView.setNote(name ?: "")
        typeView.setGoodTypes(rules?.goodTypeList, type)
        content.addView(title("物品类型"))
        content.addView(typeView)
        content.addView(noteView)
        val weightView = GoodsWeightDialogView(activity, null)
        weightView.setIsShowGoodWeightMoney(1)
        weightView.setGoodWeights(ArrayList<GoodWeightModel?>(rules?.goodsWeightList ?: emptyList()), weight)
        content.addView(title("物品重量"))
        content.addView(weightView)
        val insurances = rules?.insuranceList ?: ArrayList()
        val listView = InsuranceListView(activity, null)
        listView.setModels(insurances)
        insurances.firstOrNull { it.count == goodsValue }?.let { listView.selectedModel = it }
        val valueView = AddOrderInsuredValueView(activity, null)
        valueView.setInsuranceData("", null, InsuranceModel().apply { count = goodsValue }, null, null)
        valueView.updateInsuredRate(rules?.insuredRate ?: 0.0)
        var typedValue = false
        valueView.setInsuranceChangeListener(object : AddOrderInsuredValueView.ValueChangeListener {
            override fun onValueChanged(value: Double) {
                typedValue = true
            }
        })
        content.addView(title("物品保价"))
        // The list sits in the scrolling dialog, so it is as high as its rows.
        content.addView(listView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(60) * insurances.size))
        content.addView(valueView)
        val scroll = ScrollView(activity)
        scroll.addView(content)
        show("物品信息", scroll) {
            val picked = pickedType ?: typeView.selectedModel
            val goodsName = if (picked?.name == "其他") noteView.getNote()?.trim() else picked?.name
            if (picked?.name == "其他" && goodsName.isNullOrEmpty()) {
                ToastUtils.showToast(activity, "请填写物品名称")
                return@show false
            }
            val value = if (typedValue) valueView.getInsuranceModel()?.count ?: 0 else listView.selectedModel?.count ?: goodsValue
            onPicked(GoodsChoice(picked, goodsName, weightView.selectedModel ?: weight, value))
            true
        }
    }

    /** The weight wheel. */
    fun showWeight(weights: List<GoodWeightModel>?, current: GoodWeightModel?, onPicked: (GoodWeightModel) -> Unit) {
        val wheel = GoodsWeightWheelView(activity, null)
        wheel.setItems(weights, weights?.firstOrNull { it.weight == current?.weight })
        show("物品重量", padded(wheel, dp(165))) {
            wheel.getCurrentItem()?.let(onPicked)
            true
        }
    }

    /** The transports, as a grid ([grid]) or a wheel. */
    fun showTransport(transports: List<CustomerModel>?, current: CustomerModel?, grid: Boolean, onPicked: (CustomerModel) -> Unit) {
        val selected = transports?.firstOrNull { it.type == current?.type }
        if (grid) {
            val view = TransportTypeDialogView(activity, null)
            var picked = selected
            view.setOnTransportTypeSelectListener(object : TransportTypeDialogView.OnTransportTypeSelectListener {
                override fun onDefaultTypeSelected(model: CustomerModel?) {
                    picked = picked ?: model
                }

                override fun onTypeSelected(model: CustomerModel?, byClick: Boolean) {
                    picked = model
                }
            })
            view.setTransportTypes(transports, selected)
            show("配送工具", padded(view)) {
                picked?.let(onPicked)
                true
            }
        } else {
            val wheel = TransportWheelView(activity, null)
            wheel.setItems(transports, selected)
            show("配送工具", padded(wheel, dp(165))) {
                wheel.getCurrentItem()?.let(onPicked)
                true
            }
        }
    }

    /** The tips offered; the pick is in whole yuan. */
    fun showTip(rules: PriceBean?, onPicked: (Int) -> Unit) {
        val tips = rules?.tipList ?: ArrayList()
        val view = AddTipsDialogListView(activity, null)
        var tipIndex = -1
        view.setCallBack(object : AddTipsDialogListView.OnTipSelectListener {
            override fun onTipSelected(index: Int) {
                tipIndex = index
            }
        })
        view.setTips(tips)
        show("加小费", padded(view)) {
            val amount = tips.getOrNull(tipIndex)?.getAmount()?.toDoubleOrNull()
            if (amount == null) {
                ToastUtils.showToast(activity, "请选择小费金额")
                return@show false
            }
            onPicked(amount.toInt())
            true
        }
    }

    /**
     * The appointed time (date and hour), starting at the next hour; the pick is handed on as the
     * time the server takes ("yyyy-MM-dd HH:00:00") and the text the page shows.
     */
    fun showTime(onPicked: (String, String) -> Unit) {
        val view = ChooseLeaveView(activity)
        view.setTime(SimpleDateFormat("yyyy-MM-dd-HH", Locale.CHINA).format(Date()), true)
        show("预约时间", padded(view, dp(165))) {
            onPicked(view.getSubmitTime(), view.getShowTime())
            true
        }
    }

    /** The hours of queueing: one to eight. */
    fun showQueueHours(onPicked: (Int, String) -> Unit) {
        val view = ChooseLeaveTypeView(activity)
        view.setData(Array(8) { "${it + 1}小时" })
        show("排队时长", padded(view, dp(165))) {
            val text = view.getSelectType() ?: "1小时"
            onPicked(text.removeSuffix("小时").toIntOrNull() ?: 1, text)
            true
        }
    }

    /** The time the helper serves, from and until; handed on as whole hours begun. */
    fun showServiceTime(onPicked: (Int, String) -> Unit) {
        val view = ChooseOpeningTimeView(activity)
        show("服务时间", padded(view, dp(165))) {
            val start = minutesOf(view.getStartTime())
            val end = minutesOf(view.getEndTime())
            if (end <= start) {
                ToastUtils.showToast(activity, "结束时间须晚于开始时间")
                return@show false
            }
            val hours = ceil((end - start) / 60.0).toInt()
            onPicked(hours, view.getStartTime() + "-" + view.getEndTime() + "（" + hours + "小时）")
            true
        }
    }

    private fun minutesOf(time: String): Int {
        val parts = time.split(":")
        return (parts.getOrNull(0)?.toIntOrNull() ?: 0) * 60 + (parts.getOrNull(1)?.toIntOrNull() ?: 0)
    }

    fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
        dialog = null
    }
}
