// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, which hands an order to the Alipay app
// and waits (off the main thread) for the user to pay. Alipay can't run here: every payment comes
// back as cancelled by the user (resultStatus "6001"), so nothing is ever paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays [orderInfo] (the server's signed order text); the answer's "resultStatus" says how it ended. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
