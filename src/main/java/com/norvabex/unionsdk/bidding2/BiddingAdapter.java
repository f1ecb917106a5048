/*
 * Wraps a bid token from a request's extra string in the JSON shape the Baidu SDK expects, then
 * hands it to an ad object that BiddingManager created earlier for the same slot. Both load paths
 * call formatToken first and return at once on null, because formatToken has already reported the
 * error. Feed requests (source type 2) use the shared BaiduNativeManager. Reward video requests
 * (source type 4) use the RewardVideoAdapter cached for the slot, which is returned as the
 * controller on success. Any other source type is reported as an error with code -999.
 */
package com.norvabex.unionsdk.bidding2;

import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.norvabex.unionsdk.UnionAdController;
import com.norvabex.unionsdk.UnionAdLoader;
import com.norvabex.unionsdk.UnionAdRequest;
import com.norvabex.unionsdk.util.LogUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONStringer;

public class BiddingAdapter implements UnionAdLoader {
    /**
     * Passed to findProvider when looking up the cached reward video adapter.
     */
    private final Context appContext;

    public BiddingAdapter(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void loadAdSilently(UnionAdRequest request, LoadErrorListener errorListener) {
        String originalToken = formatToken(request.getExtra(), errorListener);
        if (originalToken == null) {
            return;
        }

        // 2: native express feed ad
        if (request.getSourceType() == 2) {
            // The field is assigned only in BiddingManager.getBiddingToken for a type 2 request,
            // so it stays null until a feed token has been requested.
            BaiduNativeManager baiduNativeManager = BiddingManager.getInstance().getBaiduNativeManager();
            if (baiduNativeManager  == null) {
                errorListener.onError(-999, "baiduNativeManager is null");
                return;
            }
            RequestParameters requestParameters = new RequestParameters.Builder().setAdPlaceId(request.getSlotId()).build();
            baiduNativeManager.setFeedBiddingData(requestParameters, originalToken, new BaiduNativeManager.FeedAdListener() {
                @Override
                public void onNativeFail(int i, String s) {
                }

                @Override
                public void onNativeLoad(List<NativeResponse> list) {
                }
            });
        } else {
            errorListener.onError(-999, "function_use_error");
        }
    }

    @Override
    public void loadAd(UnionAdRequest request, AdLoadListener adLoadListener) {
        String originalToken = formatToken(request.getExtra(), adLoadListener);
        if (originalToken == null) {
            return;
        }

        // 4: reward video
        if (request.getSourceType() == 4) {
            // findProvider never creates an adapter. It returns the one obtainProvider cached when
            // the token was fetched, or null if none was made or destroy has removed it. The cast
            // relies on the slot having been cached as a reward video adapter.
            RewardVideoAdapter rewardVideoAdapter = (RewardVideoAdapter) BiddingManager.getInstance().findProvider(appContext, request);
            if (rewardVideoAdapter == null) {
                adLoadListener.onError(-999, "ad destroy!");
                return;
            }
            rewardVideoAdapter.setBiddingData(originalToken, (isSuccess, cause) -> {
                if (isSuccess) {
                    List<UnionAdController> controllers = new ArrayList<UnionAdController>(1);
                    controllers.add(rewardVideoAdapter);
                    adLoadListener.onAdLoad(controllers);
                } else {
                    // destroy also removes the adapter from the BiddingManager cache, so later
                    // loads for this slot get null from findProvider until a token is requested
                    // again.
                    rewardVideoAdapter.destroy();
                    if (cause != null) {
                        adLoadListener.onError(-1, cause);
                    } else {
                        adLoadListener.onError(-999, "未知错误！");
                    }
                }
            });
        } else {
            adLoadListener.onError(-999, "ad_type_error_" + request.getSourceType());
        }
    }

    /**
     * Makes the token object the single element of an "ad" array and sets "n" to 1. For example,
     * {"a":1} becomes {"ad":[{"a":1}],"n":1}. Text that does not parse as a JSON object is logged
     * and reported with -999, and null is returned.
     */
    private String formatToken(String token, ErrorListener errorListener) {
        String originalToken;
        try {
            JSONObject tokenObj = new JSONObject(token);
            JSONStringer stringer = new JSONStringer();
            JSONStringer jsonStringer = stringer.object()
                    .key("ad").array().value(tokenObj).endArray()
                    .key("n").value(1).endObject();
            originalToken = jsonStringer.toString();
        } catch (Exception e) {
            LogUtils2.logException("changeTokenFormat:", e);
            errorListener.onError(-999, "changeTokenFormat error");
            originalToken = null;
        }
        return originalToken;
    }
}
