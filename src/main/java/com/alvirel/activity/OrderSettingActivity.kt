package com.alvirel.activity

import com.milanix.paotui.customer.activity.MyAddressActivity
import com.milanix.paotui.customer.activity.MyDriverActivity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import com.dradevio.setting.databinding.ActivityOrderSettingBinding
import com.dradevio.util.ActivityLauncher
import com.milanix.paotui.customer.activity.BaseActivity
import finals.head.AppBar

/**
 * The order settings of the settings page: the entries to the user's addresses and riders, and
 * the switches new orders start from (insulated box, pick-up code, number protection, orders read
 * aloud), each kept in the app's settings as soon as it is switched.
 */
class OrderSettingActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityOrderSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        binding.appBar.setOnHeadViewClickListener { type, _ ->
            if (type == AppBar.TYPE_BACK) {
                finish()
            }
        }
        val settings = appHelper.settings
        binding.settingCarrybox.isChecked = settings.orderCarryBox
        binding.settingPickcode.isChecked = settings.orderPickCode
        binding.settingCall.isChecked = settings.orderCallProtect
        binding.settingSpeak.isChecked = settings.voiceBroadcast == 1
        binding.settingCarrybox.setOnCheckedChangeListener { _, checked -> settings.orderCarryBox = checked }
        binding.settingPickcode.setOnCheckedChangeListener { _, checked -> settings.orderPickCode = checked }
        binding.settingCall.setOnCheckedChangeListener { _, checked -> settings.orderCallProtect = checked }
        binding.settingSpeak.setOnCheckedChangeListener { _, checked -> settings.voiceBroadcast = if (checked) 1 else 0 }
        binding.btnMyAddress.setOnClickListener(this)
        binding.myDriverView.setOnClickListener(this)
        binding.carryboxOpenPanel.setOnClickListener(this)
        binding.pickcodeOpenPanel.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            binding.btnMyAddress -> open(MY_ADDRESS_ACTIVITY)
            binding.myDriverView -> open(MY_DRIVER_ACTIVITY)
            // A tap anywhere on a panel switches its box.
            binding.carryboxOpenPanel -> toggle(binding.settingCarrybox)
            binding.pickcodeOpenPanel -> toggle(binding.settingPickcode)
        }
    }

    private fun toggle(box: CheckBox) {
        box.isChecked = !box.isChecked
    }

    private fun open(className: String) {
        ActivityLauncher.start(this, Intent().setClassName(this, className))
    }

    private companion object {
        /*
         * Screens named by class name, so that this page builds while they are still being mended.
         */
        val MY_ADDRESS_ACTIVITY: String = MyAddressActivity::class.java.name
        val MY_DRIVER_ACTIVITY: String = MyDriverActivity::class.java.name
    }
}
