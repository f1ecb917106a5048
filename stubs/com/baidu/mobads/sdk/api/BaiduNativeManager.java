/* Stand-in for the Baidu mobile ads SDK (an ad SDK no registry serves, not rebuilt): its native ad manager. The SDK is not here, so it has no bidding token to give (null). */
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BaiduNativeManager {

    private final Context context;
    private final String appSid;

    public BaiduNativeManager(Context context, String appSid) {
        this.context = context;
        this.appSid = appSid;
    }

    public String getFeedBiddingToken(RequestParameters requestParameters) {
        return null;
    }
}
