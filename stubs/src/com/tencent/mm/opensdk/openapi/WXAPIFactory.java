// Stand-in for the WeChat SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory. There is no WeChat app
// here, so the API it makes hands no request over (sendReq answers false) and nothing is ever paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
