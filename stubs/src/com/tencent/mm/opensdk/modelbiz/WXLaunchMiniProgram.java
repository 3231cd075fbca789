// Stands in for the WeChat open SDK (com.tencent.mm.opensdk), which hands requests to the WeChat
// app and cannot run here. Only the members the app calls.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXLaunchMiniProgram {

    /** Opens a mini program: its original id ([userName]) at [path]. */
    public static class Req extends BaseReq {
        public String userName;
        public String path;
        /** 0 the released version. */
        public int miniprogramType;
    }
}
