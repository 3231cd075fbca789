// Stand-in for the WeChat SDK's com.tencent.mm.opensdk.openapi.IWXAPI: sends requests to the WeChat
// app; sendReq tells whether the request could be handed over.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean sendReq(BaseReq req);
}
