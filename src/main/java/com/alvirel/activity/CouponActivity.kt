/*
 * Hosts a Flutter coupon picker inside a native activity and returns the chosen coupon as the
 * activity result. onCreate starts commitFragment, which packs intent extras plus account and
 * location data into a JSONObject. That object is appended to the "selectCouponPage?" initial
 * route of a FlutterFragment with a new engine. Because the activity implements
 * FlutterEngineConfigurator, configureFlutterEngine registers a SelectCouponChannel whose callback
 * turns Flutter method calls into toasts, a progress dialog, web pages and finishing the activity.
 * couponType is read from the extras in commitFragment and returned in the result.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alvirel.common.dialog.BaseProgressDialog
import com.alvirel.util.FinalsDialogHelper
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.lib.util.CustomerPageIntents
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentUtils
import io.flutter.embedding.android.FlutterEngineConfigurator
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import v2.Route

@Route(path = "/activity/choose_coupon")
class CouponActivity : BaseActivity(), FlutterEngineConfigurator {
    private var couponType = 0
    private var progressDialog: BaseProgressDialog? = null

    /**
     * 创建 Fragment
     */
    private suspend fun commitFragment() {
        val fragmentManager = supportFragmentManager
        // A fragment already present under FRAGMENT_TAG stops the method here, so no second engine
        // or fragment is added. In that case couponType is not read from the extras.
        val fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG) as FlutterFragment?
        if (fragment != null) {
            return
        }
        val send = JSONObject()

        // 获取传递的参数
        val bundleData = intent.extras
        // Without extras, send stays empty and the route becomes "selectCouponPage?{}".
        if (bundleData != null) {
            // A JSONException ends filling at the failing put and keeps the keys added before it.
            // The fragment is still created.
            try {
                couponType = bundleData.getInt("couponType", 0)
                send.put(
                    "EnterpriseID",
                    appHelper.getAccountInfo().getEnterpriseId()
                )
                send.put("priceToken", bundleData.getString("Token", ""))
                send.put("currentCouponID", bundleData.getString("CouponID", "0"))
                send.put("couponType", couponType.toString())
                send.put(
                    "CouponEnterpriseID",
                    bundleData.getString("CouponEnterpriseID", "0")
                )
                send.put("ShopId", bundleData.getString("ShopId", "0"))
                send.put("GoodsList", bundleData.getString("GoodsList", ""))
                send.put(
                    "cityID",
                    appHelper.locationInfo.cityId.toString()
                )
                send.put("userID", appHelper.getAccountInfo().getUserId())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val flutterFragment = FlutterFragment.withNewEngine()
            .initialRoute("selectCouponPage?$send").build<FlutterFragment>()
        try {
            // If the transaction throws, for example on commit after the state is saved, the error
            // is only printed and no picker is shown.
            fragmentManager.beginTransaction()
                .add(com.dradevio.ui.R.id.content, flutterFragment, FRAGMENT_TAG)
                .commit() // 提交
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置布局
        setContentView(com.dradevio.uufreight.R.layout.activity_choose_coupon)
        activityScope.launch {
            commitFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any progress dialog still open from a showLoading call.
        dismissProgressDialog()
    }

    private fun dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    private fun showProgressDialog() {
        // Dismissing first leaves at most one visible dialog. The new one cannot be cancelled by
        // the user, so only showLoading with a value other than "1" or onDestroy hides it.
        dismissProgressDialog()
        progressDialog = BaseProgressDialog(this, "", 0)
        progressDialog!!.setCancelable(false)
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.show()
    }

    override fun applyStatusBarColorWhite() {
        ToastUtils.setStatusBarStyle(this, ToastUtils.getStatusBarStyle(this))
    }

    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Generated plugins are registered first. Then the coupon channel is added with a callback
        // bound to this activity.
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        SelectCouponChannel.register(
            flutterEngine,
            object : SelectCouponChannel.CouponCallback {
                override fun onCouponSelected(couponId: String?, enterpriseId: String?) {
                    val intent = Intent()
                    try {
                        // enterpriseId is parsed as Int: "12" gives 12 and null gives 0.
                        // Non-numeric text throws, the exception is swallowed, and "EnterpriseID"
                        // is left out of the result.
                        intent.putExtra(
                            "EnterpriseID",
                            (enterpriseId?.toInt())?: 0
                        )
                    } catch (e: Exception) {
                    }
                    intent.putExtra("CouponID", couponId)
                    // couponType is the value read from the extras in commitFragment, or 0 if it
                    // was not read.
                    intent.putExtra("couponType", couponType)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                override fun onShowToast(msg: String?) {
                    ToastUtils.showToast(this@CouponActivity, msg)
                }

                override fun onShowLoading(isShow: String?) {
                    // Only the exact string "1" shows the dialog. Null or any other value hides
                    // it.
                    if ("1" == isShow) {
                        showProgressDialog()
                    } else {
                        dismissProgressDialog()
                    }
                }

                override fun onPushWeb(url: String?) {
                    ActivityLauncher.startActivity(
                        this@CouponActivity,
                        IntentUtils.buildUrlIntent(
                            this@CouponActivity,
                            url
                        )
                    )
                }

                override fun onJumpDirections() {
                    ActivityLauncher.startActivity(
                        this@CouponActivity,
                        FinalsDialogHelper.createWebPageIntent(this@CouponActivity, "使用说明", "4036", null)
                    )
                }

                override fun onPopToNative() {
                    finish()
                }
            })
    }

    /**
     * A Flutter plugin that bridges the "selectCouponMethodChannel" method channel to a
     * CouponCallback. The channel and its handler are created when the plugin is attached to an
     * engine and cleared when it is detached.
     */
    class SelectCouponChannel : MethodChannel.MethodCallHandler, FlutterPlugin {
        private var channel: MethodChannel? = null
        private var callback: CouponCallback? = null
        override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
            val messenger = binding.binaryMessenger
            setupChannel(messenger)
        }

        override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
            if (channel != null) {
                channel!!.setMethodCallHandler(null)
                channel = null
            }
        }

        fun setCallback(callback: CouponCallback?) {
            this.callback = callback
        }

        interface CouponCallback {
            fun onCouponSelected(couponId: String?, enterpriseId: String?)
            fun onShowToast(msg: String?)
            fun onShowLoading(isShow: String?)
            fun onPushWeb(url: String?)
            fun onJumpDirections()
            fun onPopToNative()
        }

        private fun setupChannel(messenger: BinaryMessenger) {
            channel = MethodChannel(messenger, "selectCouponMethodChannel")
            channel!!.setMethodCallHandler(this)
        }

        /**
         * A recognized method name calls the callback if one is set and always replies with an
         * empty map. A null or unknown name gets notImplemented. "SelectCoupon" reads "uCouponID"
         * and "uEnterpriseID". Each other method with a value reads an argument named after the
         * method itself, e.g. "showLoading" reads "showLoading".
         */
        override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
            val method: String? = call.method
            if (method != null) {
                when (method) {
                    "SelectCoupon" -> {
                        val couponID = call.argument<String>("uCouponID")
                        val enterpriseID = call.argument<String>("uEnterpriseID")
                        if (callback != null) {
                            callback!!.onCouponSelected(couponID, enterpriseID)
                        }
                        result.success(emptyMap<String, Any>())
                        return
                    }

                    "showToast" -> {
                        val msg = call.argument<String>("showToast")
                        if (callback != null) {
                            callback!!.onShowToast(msg)
                        }
                        result.success(emptyMap<String, Any>())
                        return
                    }

                    "showLoading" -> {
                        val isShow = call.argument<String>("showLoading")
                        if (callback != null) {
                            callback!!.onShowLoading(isShow)
                        }
                        result.success(emptyMap<String, Any>())
                        return
                    }

                    "pushWeb" -> {
                        val url = call.argument<String>("pushWeb")
                        if (callback != null) {
                            callback!!.onPushWeb(url)
                        }
                        result.success(emptyMap<String, Any>())
                        return
                    }

                    "jumpDirections" -> {
                        if (callback != null) {
                            callback!!.onJumpDirections()
                        }
                        result.success(emptyMap<String, Any>())
                        return
                    }

                    "popToNative" -> {
                        if (callback != null) {
                            callback!!.onPopToNative()
                        }
                        result.success(emptyMap<String, Any>())
                        return
                    }
                }
            }
            result.notImplemented()
        }

        companion object {
            //该对象类似于一个单例，为Flutter提供关键的注册方法
            fun register(
                flutterEngine: FlutterEngine,
                callback: CouponCallback?
            ) {
                val plugin = SelectCouponChannel()
                // The callback is set before the plugin is added to the engine, so it is in place
                // once the plugin attaches and its channel starts handling calls.
                plugin.setCallback(callback)
                flutterEngine.plugins.add(plugin)
            }
        }
    }

    companion object {
        /**
         * The same tag is used to find an existing fragment and to add the new one.
         */
        private const val FRAGMENT_TAG = "flutter_fragment_choose_coupon"
    }
}
