/* Stand-in for the Baidu mobile ads SDK (an ad SDK no registry serves, not rebuilt): its native ad manager. The SDK is not here, so it has no bidding token to give (null), and bid data loads no feed ad (the listener hears the failure). */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.List;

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

    public void setFeedBiddingData(RequestParameters requestParameters, String biddingData, FeedAdListener listener) {
        if (listener != null) {
            listener.onNativeFail(-1, "no ad: the ads SDK is not in the build");
        }
    }

    public interface FeedAdListener {
        void onNativeFail(int code, String message);

        void onNativeLoad(List<NativeResponse> list);
    }
}
