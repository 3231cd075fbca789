/*
 * Horizontal row with a driver's avatar, name, certification mark and phone tail, inflated in
 * init. setDriverInfo fills the row and shows it, or hides the whole view when given null. The
 * phone tail is taken from getCarModel and the avatar address from getPlateNumber. In the layout
 * editor a sample driver is filled in for preview.
 */
package com.dradevio.addorderui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.AddOrderDriverInfo
import com.dradevio.addorderui.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions

/*
 * 下单界面司机信息
 */
class AddOrderDriverInfoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    //司机头像
    private lateinit var ivDriverHead: ImageView

    //司机姓名
    private lateinit var tvDriverName: TextView

    //认证标识
    private lateinit var vDriverU: View

    //司机手机尾号
    private lateinit var tvDriverPhone: TextView

    /**
     * 返回手机号尾号
     */
    private fun getPhoneTail(phone: String?): String {
        // Only an 11-character string yields a tail; substring(7) keeps the last four, so
        // "12345678901" gives "手机尾号：8901". Null or any other length gives empty text.
        if (phone != null && phone.length == 11) {
            return "手机尾号：" + phone.substring(7)
        }
        return ""
    }

    private fun initViews() {
        ivDriverHead = findViewById(R.id.iv_driver_head)
        tvDriverName = findViewById(R.id.tv_driver_name)
        vDriverU = findViewById(R.id.v_driver_u)
        tvDriverPhone = findViewById(R.id.tv_driver_phone)
        if (isInEditMode) {
            // Sample values for the editor preview; the 11-digit car model makes the phone tail
            // visible and level 4 shows the mark.
            AddOrderDriverInfo().also {driverInfo ->
                driverInfo.setDriverName("王师傅")
                driverInfo.setCarModel("12345678901")
                driverInfo.setDriverLevel(4)
                setDriverInfo(driverInfo)
            }
        }
    }

    fun setDriverInfo(info: AddOrderDriverInfo?) {
        if (info != null) {
            visibility = View.VISIBLE
            tvDriverName.text = info.getDriverName()
            // Only level 4 shows the certification mark; every other level hides it.
            if (info.getDriverLevel() == 4){
                vDriverU.visibility = View.VISIBLE
            }else{
                vDriverU.visibility = View.GONE
            }
            tvDriverPhone.text = getPhoneTail(info.getCarModel())
            // A null or empty address shows the bundled head drawable; otherwise ImageLoader loads
            // it, with the same drawable while loading and on failure.
            if (info.getPlateNumber().isNullOrEmpty()){
                ivDriverHead.setImageResource(R.drawable.addorder_icon_man_head)
            }else{
                ImageOptions().also {
                    it.setLoadingImage(R.drawable.addorder_icon_man_head)
                    it.setFailImage(R.drawable.addorder_icon_man_head)
                    ImageLoader.getInstance(context).displayImage(ivDriverHead, info.getPlateNumber(), it)
                }
            }
        } else {
            // A null driver hides the whole row rather than showing empty fields.
            visibility = View.GONE
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_addorder_driver_info, this)
        initViews()
    }
}
