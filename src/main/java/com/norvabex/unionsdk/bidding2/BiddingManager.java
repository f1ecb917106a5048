/*
 * Lazy singleton that holds per-slot token providers and one shared BaiduNativeManager.
 * getBiddingToken is the entry point. Feed requests (type 2) get their token from the shared
 * native manager, which is created on first use. Splash (5) and reward video (4) requests get a
 * provider that obtainProvider creates and caches by slot id. BiddingAdapter later reads the same
 * cache through findProvider and the manager through getBiddingToken's field, so a slot's token
 * must be fetched before its ad is loaded.
 */
package com.norvabex.unionsdk.bidding2;

import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.norvabex.unionsdk.UnionAdRequest;

import java.util.HashMap;
import java.util.Map;

public class BiddingManager {
    /**
     * volatile so the double-checked locking in getInstance never exposes a partly constructed
     * instance.
     */
    private static volatile BiddingManager instance;

    /**
     * Keyed by slot id, so each slot holds at most one provider whatever its source type. The map
     * is created by obtainProvider and is null before the first non-feed token request.
     */
    private Map<String, TokenProvider> providers;

    private volatile BaiduNativeManager baiduNativeManager;

    private BiddingManager(){
    }

    public static BiddingManager getInstance() {
        if (instance == null) {
            synchronized (BiddingManager.class) {
                if (instance == null) {
                    instance = new BiddingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Lookup only: returns null when the map has not been created or holds nothing for the slot.
     */
    synchronized TokenProvider findProvider(Context context, UnionAdRequest request) {
        if (providers == null) {
            return null;
        }
        return providers.get(request.getSlotId());
    }

    /**
     * A cached provider is returned as is, even if the request's source type differs. Otherwise a
     * provider is created for type 5 or 4, and any other type gets null with nothing cached.
     */
    synchronized TokenProvider obtainProvider(Context context, UnionAdRequest request) {
        if (providers == null) {
            providers = new HashMap<>();
        }

        TokenProvider provider = providers.get(request.getSlotId());
        if (provider == null) {
            // 5: splash, 4: reward video
            if (request.getSourceType() == 5) {
                provider = new SplashAdAdapter(context, request);
                providers.put(request.getSlotId(), provider);
            } else if (request.getSourceType() == 4) {
                provider = new RewardVideoAdapter(context, request);
                providers.put(request.getSlotId(), provider);
            }
        }
        return provider;
    }

    /**
     * Called from RewardVideoAdapter.destroy so that findProvider no longer returns a destroyed
     * adapter.
     */
    synchronized void removeProvider(String slotId) {
        providers.remove(slotId);
    }

    /**
     * Returns null for source types other than 2, 4 and 5.
     */
    public String getBiddingToken(Context context, UnionAdRequest request) {
        // 2: native express feed ad
        if (request.getSourceType() == 2) {
            if (baiduNativeManager == null) {
                synchronized (BiddingManager.class) {
                    if (baiduNativeManager == null) {
                        // Uses the application context because the manager lives as long as this
                        // singleton.
                        baiduNativeManager = new BaiduNativeManager(context.getApplicationContext(), "");
                    }
                }
            }
            RequestParameters requestParameters = new RequestParameters.Builder().setAdPlaceId(request.getSlotId()).build();
            return baiduNativeManager.getFeedBiddingToken(requestParameters);
        } else {
            TokenProvider tokenProvider = obtainProvider(context, request);
            if (tokenProvider != null) {
                return tokenProvider.getToken();
            }
        }
        return null;
    }

    // Used for loading NativeExpressAd
    synchronized BaiduNativeManager getBaiduNativeManager() {
        return baiduNativeManager;
    }
}
