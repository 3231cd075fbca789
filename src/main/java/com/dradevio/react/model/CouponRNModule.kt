/*
 * Lets a React Native coupon screen call native navigation, exposed to JS as CouponModule. Each
 * method posts its work to the UI thread and acts on whichever activity currently hosts the React
 * view, doing nothing when none is attached. Most methods open another page. selectCoupon and
 * popToNative close the host page instead, and selectCoupon first sets an OK result carrying the
 * chosen coupon so the page that opened it can read it.
 */
package com.dradevio.react.model

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.alvirel.util.FinalsDialogHelper
import com.dradevio.intentmodel.ToMainIntentData
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.dradevio.util.IntentUtils

/**
 * rn优惠券中间层
 */
class CouponRNModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "CouponModule"
    }

    @ReactMethod
    fun goActionWeb(url: String?) {
        // A null URL is replaced by an empty string; the page title is fixed.
        reactContext.runOnUiQueueThread {
            val mCurrentActivity = reactContext.currentActivity
            if (mCurrentActivity != null) {
                ActivityLauncher.startActivity(
                    mCurrentActivity,
                    FinalsDialogHelper.getWebIntent(
                        mCurrentActivity, "使用说明", url ?: "",
                        null
                    )
                )
            }
        }
    }

    @ReactMethod
    fun pushHome(pushType: String) {
        reactContext.runOnUiQueueThread {
            val mCurrentActivity = reactContext.currentActivity
            if (mCurrentActivity != null) {
                // Only push type "3" opens a URL, read from the app preferences under key "25" and
                // empty if unset. Every other value opens the main page with its home tab
                // selected.
                if ("3" == pushType) {
                    ActivityLauncher.startActivity(
                        mCurrentActivity,
                        IntentUtils.getUrlIntent(
                            mCurrentActivity,
                            AppInstance.getInstance().preferences
                                .getString("25", "")
                        )
                    )
                    // Leaves only the posted block, so the main page is not launched as well.
                    return@runOnUiQueueThread
                }
                val tomainIntentData = ToMainIntentData()
                tomainIntentData.selectHomeTab = true
                ActivityLauncher.startActivity(
                    mCurrentActivity,
                    IntentFactory.getMainIntent(
                        mCurrentActivity,
                        tomainIntentData
                    )
                )
            }
        }
    }

    /**
     * 选择优惠券
     *
     * @param CouponID        选择的优惠券id
     * @param EnterpriseID    企业id
     * @param couponType      优惠券类型
     * @param couponGroupCode 优惠券组编码
     */
    @ReactMethod
    fun selectCoupon(
        CouponID: String?,
        EnterpriseID: String?,
        couponType: String?,
        couponGroupCode: String?
    ) {
        reactContext.runOnUiQueueThread {
            val mCurrentActivity: Activity? = reactContext.currentActivity
            val result = Intent()
            // Both ids are parsed in one try block. A null becomes 0, and a non-numeric value
            // drops that extra and any after it. For example, EnterpriseID "12" with couponType
            // "abc" puts EnterpriseID 12 and no couponType.
            try {
                result.putExtra(
                    "EnterpriseID",
                    if (EnterpriseID != null) EnterpriseID.toInt() else 0
                )
                result.putExtra("couponType", if (couponType != null) couponType.toInt() else 0)
            } catch (e: Exception) {
            }
            // These two go in as the raw strings, nulls included.
            result.putExtra("CouponID", CouponID)
            result.putExtra("couponGroupCode", couponGroupCode)
            if (mCurrentActivity != null) {
                // The OK result must be set before finish so that the opening page receives it.
                mCurrentActivity.setResult(Activity.RESULT_OK, result)
            }
            if (mCurrentActivity != null) {
                mCurrentActivity.finish()
            }
        }
    }

    // 按传入的数据跳转到对应的原生页面
    @ReactMethod
    fun bridgeNativeModule(selectedCouponId: String?) {
        reactContext.runOnUiQueueThread {
            val mCurrentActivity = reactContext.currentActivity
            if (mCurrentActivity != null) {
                ActivityLauncher.startActivity(
                    mCurrentActivity,
                    IntentUtils.getUrlIntent(mCurrentActivity, selectedCouponId)
                )
            }
        }
    }

    @ReactMethod
    fun popToNative() {
        //关闭当前页
        reactContext.runOnUiQueueThread {
            val mCurrentActivity: Activity? = reactContext.currentActivity
            if (mCurrentActivity != null) {
                mCurrentActivity.finish()
            }
        }
    }
}
