/*
 * Chooses an ad loader and fetches bid tokens by advertiser id. Ids 8, 7 and 5 each have their own
 * loader and token source, id 4 gets its token from the bidding package's TTAdHelper, and every
 * other id gets TTAdLoader and an empty token. Each third-party SDK call is wrapped in a Throwable
 * catch, so a missing or failing SDK yields the no-op loader or an empty token instead of an
 * exception.
 */
package com.norvabex.unionsdk;

import android.content.Context;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.GDTAdSdk;

public class UnionBidHelper {
    /**
     * Fallback loader that answers every load with error -999 straight away.
     */
    private static final UnionAdLoader NO_OP_AD_PROXY = new UnionAdLoader() {
        @Override
        public void loadAdSilently(UnionAdRequest request, LoadErrorListener errorListener) {
            errorListener.onError(-999, "class not find");
        }

        @Override
        public void loadAd(UnionAdRequest request, AdLoadListener listener) {
            listener.onError(-999, "class not find");
        }
    };

    public static UnionAdLoader createAdProxy(int advertiserId, Context ctx) {
        // Catching Throwable also covers linkage errors such as NoClassDefFoundError when a
        // loader's SDK classes cannot be loaded.
        try {
            if (advertiserId == 8) {
                return new com.norvabex.unionsdk.gdt.NativeAdLoader(ctx);
            } else if (advertiserId == 7) {
                return new com.norvabex.unionsdk.ks.KsAdLoader(ctx);
            } else if (advertiserId == 5) {
                return new com.norvabex.unionsdk.bidding2.BiddingAdapter(ctx);
            } else {
                return new com.norvabex.unionsdk.bidding.TTAdLoader(ctx);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return NO_OP_AD_PROXY;
        }
    }

    public static String getBidTokenForType(Context context, int advertiserId, UnionAdRequest request) {
        long s = System.currentTimeMillis();
        String token = "";
        try {
            if (advertiserId == 4) {
                token  = com.norvabex.unionsdk.bidding.TTAdHelper.getBiddingToken(request);
            } else if (advertiserId == 8) {
                token = GDTAdSdk.getGDTAdManger().getSDKInfo(request.getSlotId());
            } else if (advertiserId == 7) {
                // Id 7 asks for a token only while UnionSdkState reports it ready.
                if (UnionSdkState.getSupportCode(7) != 0) {
                    token = KsAdSDK.getLoadManager().getBidRequestTokenV2(com.norvabex.unionsdk.ks.KsAdHelper.createScene(request));
                }
            }else if (advertiserId == 5) {
                token = com.norvabex.unionsdk.bidding2.BiddingManager.getInstance().getBiddingToken(context, request);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A null from an SDK is turned into an empty string, so the log line and the caller get a
        // non-null value.
        if (token == null) {
            token = "";
        }
        Log.d("cupid_union", "get token: " +
                advertiserId + ";" +
                (System.currentTimeMillis() - s) + ";" +
                token.length());
        return token;
    }

    /**
     * Passes a null Context, which only the id 5 path uses.
     */
    public static String getBidTokenForType(int advertiserId, UnionAdRequest request) {
        return getBidTokenForType(null, advertiserId, request);
    }

    /**
     * Returns an empty string when the SDK call throws; otherwise the elapsed time and the token
     * length are logged.
     */
    public static String getGdtBuyerId() {
        String bidToken = "";
        try {
            long s = System.currentTimeMillis();
            bidToken = GDTAdSdk.getGDTAdManger().getBuyerId(null);
            Log.d("cupid_union", "getGDTBuyerId: " + (System.currentTimeMillis() - s) + ";" + bidToken.length());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bidToken;
    }

}
