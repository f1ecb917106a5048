/*
 * Holds the ad state of one episode. loadAds parses a JSON array of slot entries and passes each
 * one to a UnionAdLoader cached per adnType, and load errors are reported to the native layer
 * through CupidJni. View registrations are stored under a key built from the user, display and
 * content ids. applyPendingInteraction binds them through registerViewForInteraction2 to the ad
 * whose id is mapped to that key. The lock guards interactionRegistrations, the one plain HashMap;
 * the other maps are concurrent. destroyAd and destroyAll destroy stored ads and clear the maps.
 */
package com.norvabex.cupid.union;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.CupidJni;
import com.norvabex.unionsdk.UnionAdLoader;
import com.norvabex.unionsdk.UnionAdRequest;
import com.norvabex.unionsdk.UnionBidHelper;
import com.norvabex.unionsdk.UnionNativeAd;
import com.norvabex.unionsdk.util.ProcessUtils2;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class EpisodeAdContainer {
    /**
     * Ads by ad id. getAd, registerViewForInteraction2, destroyAd and destroyAll read or remove
     * entries here.
     */
    private final Map<Integer, UnionNativeAd> ads = new ConcurrentHashMap<>(0);
    /**
     * One loader per adnType, created on first use in loadAds and reused after that. A batch with
     * three entries of type 2 creates only one loader.
     */
    private final Map<Integer, UnionAdLoader> adnInstances = new ConcurrentHashMap<>(0);
    /**
     * Pending view registrations under the key built in addInteractionViews. As a plain HashMap,
     * every write goes through the lock, including the removal in loadAds' error listener.
     */
    private final Map<String, ViewRegistration> interactionRegistrations = new HashMap<>(0);
    /**
     * Ad id per registration key. applyPendingInteraction does nothing for a key until it has an
     * entry here.
     */
    private final Map<String, Integer> adIdByKey = new ConcurrentHashMap<>(0);
    /**
     * Zero-length array used only as a monitor for the synchronized blocks.
     */
    private final byte[] lock = new byte[0];
    private final Context context;

    public EpisodeAdContainer(Context context) {
        this.context = context;
    }

    /**
     * Returns 0 once every entry has been passed to its loader, and -1 on empty input or any
     * exception. Entries handled before an exception are already passed on. For example, a
     * non-object at index 2 makes optJSONObject return null and the next optInt throw, so entries
     * 0 and 1 stay submitted while -1 is returned.
     */
    public int loadAds(String adnServerInfo) {
        if (TextUtils.isEmpty(adnServerInfo)) {
            Log.d("[CUPID]union", "noticeAdnServerAdm: info is null");
            return -1;
        }
        try {
            JSONArray jsonArray = new JSONArray(adnServerInfo);
            if (adnServerInfo == null) {
                return -1;
            }
            int count = jsonArray.length();
            for (int index = 0; index < count; index++) {
                JSONObject dataObj = jsonArray.optJSONObject(index);
                int adnType = dataObj.optInt("adnType");
                final int adId = dataObj.optInt("adId");
                String adm = dataObj.optString("adm");
                final String identifier = dataObj.optString("identifier");
                String codeId = dataObj.optString("codeId");
                int sourceType = dataObj.optInt("adnAdType");
                // has() is checked because optInt gives 0 for a missing key. So an explicit
                // "adnAdType" of 0 is kept, and only an absent key falls back to ProcessUtils2's
                // lookup from slotType and codeId.
                if (!dataObj.has("adnAdType")) {
                    sourceType =
                            ProcessUtils2.getInstance().getAdnAdType(dataObj.optString("slotType"), codeId);
                }

                // A loader created here stays cached until destroyAll clears the map.
                UnionAdLoader adnInstance = adnInstances.get(adnType);
                if (adnInstance == null) {
                    adnInstance = UnionBidHelper.createAdProxy(adnType, context);
                    adnInstances.put(adnType, adnInstance);
                }

                Log.d("[CUPID]union", "loadAd: adid: " + adId);

                UnionAdRequest.UnionAdRequestBuilder requestBuilder =
                        new UnionAdRequest.UnionAdRequestBuilder();
                // The request carries the resolved source type, codeId as the slot id and the adm
                // string as its extra, with ad type fixed at 1.
                requestBuilder.setSourceType(sourceType);
                requestBuilder.setSlotId(codeId);
                requestBuilder.setExtra(adm);
                requestBuilder.setAdType(1);
                final UnionAdRequest adRequest = requestBuilder.build();

                adnInstance.loadAdSilently(
                        adRequest,
                        new UnionAdLoader.LoadErrorListener() {
                            @Override
                            public void onError(int errCode, String errMsg) {
                                // On a reported failure, this drops the pending registration named
                                // by the entry's identifier. It then sends a failure callback
                                // whose message looks like "errCode:3;errMsg:no+fill", with errMsg
                                // URL-encoded as UTF-8.
                                try {
                                    if (!TextUtils.isEmpty(identifier)) {
                                        synchronized (lock) {
                                            interactionRegistrations.remove(identifier);
                                        }
                                    }
                                    Log.e("[CUPID]union",
                                            "onError(): ad id: " + adId + ", " + errMsg);
                                    // Report the load failure to the native layer.
                                    CupidJni.jniNoticeAdnServerCallback(
                                            adId,
                                            false,
                                            "errCode:"
                                                    + errCode
                                                    + ";errMsg:"
                                                    + URLEncoder.encode(errMsg, "UTF-8"));
                                } catch (Throwable e) {
                                    // If encoding or the callback throws, for example
                                    // URLEncoder.encode on a null errMsg, the failure is only
                                    // logged and no callback reaches the native layer.
                                    Log.e("[CUPID]union", "onError(): ad id: " + adId, e);
                                }
                            }
                        });
            }
            return 0;
        } catch (Throwable e) {
            Log.e("[CUPID]union", "noticeAdnServerAdm: ", e);
        }
        return -1;
    }

    /**
     * Returns null when no ad is stored under adId.
     */
    public UnionNativeAd getAd(int adId) {
        return ads.get(adId);
    }

    public void applyPendingInteraction(String key) {
        // This first check runs without the lock as a quick exit. Both values are then read again
        // under the lock, and a null from either ends the call.
        if (!interactionRegistrations.containsKey(key) || !adIdByKey.containsKey(key)) {
            return;
        }

        synchronized (lock) {
            Integer adId = adIdByKey.get(key);
            if (adId == null) {
                return;
            }
            ViewRegistration viewRegistration = interactionRegistrations.get(key);
            if (viewRegistration == null) {
                return;
            }

            try {
                // closeView is passed as null. Any exception from binding is logged, not thrown to
                // addInteractionViews.
                registerViewForInteraction2(
                        adId,
                        viewRegistration.group,
                        viewRegistration.clickViews,
                        viewRegistration.creativeViews,
                        null,
                        viewRegistration.listener);
            } catch (Throwable e) {
                Log.e("[CUPID]union", "registerViewForInteraction(): ", e);
            }
        }
    }

    public void destroyAd(int adId) {
        try {
            // The ad is removed before it is destroyed, so a second call with the same id finds
            // nothing and does not destroy again.
            UnionNativeAd instanceAd = ads.remove(adId);
            if (instanceAd != null) {
                instanceAd.destroy();
            }

        } catch (Throwable e) {
            Log.e("[CUPID]union", "destroyAd: ", e);
        }
    }

    public void destroyAll() {
        // Iteration over a ConcurrentHashMap key set does not throw
        // ConcurrentModificationException. An exception from destroy propagates out here and skips
        // the clears below; shutDownEpisode catches it.
        for (Integer adId : ads.keySet()) {
            UnionNativeAd instanceAd = ads.get(adId);
            if (instanceAd != null) {
                instanceAd.destroy();
            }
        }
        ads.clear();
        adnInstances.clear();
        adIdByKey.clear();
        // Only interactionRegistrations needs the lock, since it is the one non-concurrent map.
        synchronized (lock) {
            interactionRegistrations.clear();
        }
    }

    public void registerViewForInteraction2(
            int adId,
            final ViewGroup contentContainer,
            final List<View> clickViewList,
            final List<View> creativeViewList,
            final View closeView,
            Cupid.CupidAdEventListener listener) {
        // When no ad is stored under adId, nothing is bound. Otherwise bindView gets the views and
        // a fresh empty NativeAdTag.
        UnionNativeAd imp = ads.get(adId);
        if (imp != null) {
            imp.bindView(
                    contentContainer,
                    clickViewList,
                    creativeViewList,
                    closeView,
                    new UnionNativeAd.NativeAdTag() {});
        }
    }

    public void addInteractionViews(
            String followedUserId,
            String displaySn,
            String episodeContentId,
            final ViewGroup contentContainer,
            final List<View> clickViewList,
            final List<View> creativeViewList,
            Cupid.CupidAdEventListener listener) {
        // The key is the plain concatenation of the three ids plus "ad", so "u1", "7" and "c9"
        // give "u17c9ad". A null part becomes "null" in the string.
        String key = followedUserId + displaySn + episodeContentId + "ad";
        ViewRegistration viewRegistration =
                new ViewRegistration(contentContainer, clickViewList, creativeViewList, listener);
        synchronized (lock) {
            // A later call with the same ids replaces the earlier registration.
            interactionRegistrations.put(key, viewRegistration);
        }
        // Binding is tried at once. If no ad id is mapped to the key yet, the registration simply
        // stays stored.
        applyPendingInteraction(key);
    }

    public void clearInteractionViews(
            String followedUserId,
            String displaySn,
            String episodeContentId) {
        // The key must be built exactly as in addInteractionViews, or the removal misses.
        String key = followedUserId + displaySn + episodeContentId + "ad";
        synchronized (lock) {
            interactionRegistrations.remove(key);
        }
    }
}
