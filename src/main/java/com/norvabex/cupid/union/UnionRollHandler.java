/*
 * Static entry points that route ad calls to one EpisodeAdContainer per episode, and that build
 * bid-token strings. initEpisode registers a container under the episode id. Calls made by ad id
 * find it again by masking the ad id in getCtrlIdByAdId, so an ad id must carry its episode id
 * above its low 16 bits. Before initEpisode or after shutDownEpisode, lookups return null and
 * calls do nothing or return -1. The token methods read slots as JSON or SlotInfo, query
 * UnionBidHelper or TokenHelper, and return JSON strings that carry errors as "err" or as per-adn
 * states.
 */
package com.norvabex.cupid.union;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.CupidJni;
import com.norvabex.cupid.utils.CupidUtils;
import com.norvabex.unionsdk.UnionAdRequest;
import com.norvabex.unionsdk.UnionBidHelper;
import com.norvabex.unionsdk.UnionNativeAd;
import com.norvabex.unionsdk.UnionSdkState;
import com.norvabex.unionsdk.bid.SlotInfo;
import com.norvabex.unionsdk.bid.TokenHelper;
import com.norvabex.unionsdk.util.ProcessUtils2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/** Handler for UnionSdk rolls. */
public class UnionRollHandler {
    /**
     * Shared by all static methods. Int ids from initEpisode are widened to long so they match the
     * long keys from getCtrlIdByAdId and shutDownEpisode.
     */
    private static final Map<Long, EpisodeAdContainer> mEpisodeAdContainerMap =
            new ConcurrentHashMap<>(0);

    /**
     * Creates the ad container of an episode.
     */
    public static void initEpisode(int pkgId, Context context) {
        // Calling this again with the same id replaces the old container without calling
        // destroyAll on it.
        mEpisodeAdContainerMap.put((long) pkgId, new EpisodeAdContainer(context));
    }

    /**
     * Registers the views used to show an ad.
     */
    public static void addViewForInteraction(
            int pkgId,
            String followedUserId,
            String displaySn,
            String episodeContentId,
            final ViewGroup contentContainer,
            final List<View> clickViewList,
            final List<View> creativeViewList,
            Cupid.CupidAdEventListener listener) {
        try {
            Log.d(
                    "[CUPID]",
                    "registerViewForInteraction(): "
                            + pkgId
                            + " : "
                            + followedUserId
                            + displaySn
                            + episodeContentId);
            // Without a container for pkgId the registration is dropped and nothing is logged as
            // an error.
            EpisodeAdContainer container = mEpisodeAdContainerMap.get((long) pkgId);
            if (container != null) {
                container.addInteractionViews(
                        followedUserId,
                        displaySn,
                        episodeContentId,
                        contentContainer,
                        clickViewList,
                        creativeViewList,
                        listener);
            }
        } catch (Throwable e) {
          Log.e("[CUPID]", "registerViewForInteraction:()", e);
        }
    }

    /**
     * Removes a registration made by addViewForInteraction with the same three ids. The log text
     * reuses the registerViewForInteraction wording.
     */
    public static void clearViewForInteraction(
            int pkgId,
            String followedUserId,
            String displaySn,
            String episodeContentId) {
        try {
            Log.d(
                    "[CUPID]",
                    "registerViewForInteraction(): "
                            + pkgId
                            + " : "
                            + followedUserId
                            + displaySn
                            + episodeContentId);
            EpisodeAdContainer container = mEpisodeAdContainerMap.get((long) pkgId);
            if (container != null) {
                container.clearInteractionViews(followedUserId, displaySn, episodeContentId);
            }
        } catch (Throwable e) {
          Log.e("[CUPID]", "registerViewForInteraction:()", e);
        }
    }

    public static void destroyAd(int adId) {
        // The container is found from the ad id alone, so ad id 0x10003 maps to episode 0x10000.
        long pkgId = getCtrlIdByAdId(adId);
        try {
            EpisodeAdContainer container = mEpisodeAdContainerMap.get(pkgId);
            if (container != null) {
                container.destroyAd(adId);
            }
        } catch (Throwable e) {
          Log.e("[CUPID]", "destroyAd:()", e);
        }
    }

    /**
     * Return Union SDK bid token, supports single and multiple tokens.
     *
     * @param adnServerInfo JSON array of the adn slots to get tokens for.
     * @return Token
     */
    public static String getToken(String adnServerInfo) {
        // Empty or null input returns the "info_is_nil" error. A null from token(), meaning
        // parsing or building failed, returns "get_token_Throwable". Otherwise the result holds
        // "tokens" and/or "adnState".
        if (TextUtils.isEmpty(adnServerInfo)) {
            return "{\"err\":\"info_is_nil\"}";
        } else {
            JSONObject jsonObject = token(adnServerInfo);
            if (jsonObject == null) {
                return "{\"err\":\"get_token_Throwable\"}";
            }
            return jsonObject.toString();
        }
    }

    /**
     * Return Union SDK bid token as JSON with "err" and "token".
     *
     * @param adnServerInfo JSON array of slots with "azt" and "plt".
     * @return Token
     */
    public static String getTokenNew(String adnServerInfo) {
        try {
            // Null or malformed input throws and yields "info_is_Throwable", and an empty array
            // yields "info_is_nil".
            JSONArray jsonArray = new JSONArray(adnServerInfo);
            if (jsonArray.length() > 0) {
                List<SlotInfo> slotAdTypes = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject adObj = jsonArray.getJSONObject(i);
                    // Each entry becomes a SlotInfo from its "azt" string and "plt" int. Missing
                    // keys give "" and 0 through optString and optInt.
                    slotAdTypes.add(new SlotInfo(
                            adObj.optString("azt"), adObj.optInt("plt")));
                }
                // The pair's first value is written as "err" and its second as "token".
                Pair<String, String> tokens = TokenHelper.getTokens(slotAdTypes, null);
                JSONStringer jsonStringer = new JSONStringer();
                jsonStringer.object()
                        .key("err").value(tokens.first)
                        .key("token").value(tokens.second)
                        .endObject();
                return jsonStringer.toString();
            } else {
                return "{\"err\":\"info_is_nil\"}";
            }
        } catch (Throwable e) {
            return "{\"err\":\"info_is_Throwable\"}";
        }
    }

    public static int noticeAdnServerAdm(long pkgId, String adnServerInfo) {
        try {
            EpisodeAdContainer container = mEpisodeAdContainerMap.get(pkgId);
            // requireNonNull turns a missing container into an exception that the catch maps to
            // -1. That is the same result loadAds gives for bad input, so callers cannot tell the
            // two apart.
            return Objects.requireNonNull(container).loadAds(adnServerInfo);
        } catch (Throwable e) {
          Log.e("[CUPID]", "noticeAdnServerAdm:()", e);
        }
        return -1;
    }

    public static void registerViewForInteraction(
            int adId,
            final ViewGroup contentContainer,
            final List<View> clickViewList,
            final List<View> creativeViewList,
            final View closeView,
            Cupid.CupidAdEventListener listener) {
        // Binds views directly by ad id, unlike addViewForInteraction, which stores them under a
        // key until an ad id is mapped.
        long pkgId = getCtrlIdByAdId(adId);
        try {
            Log.d("[CUPID]", "registerViewForInteraction(): " + adId);
            EpisodeAdContainer container = mEpisodeAdContainerMap.get(pkgId);
            if (container != null) {
                container.registerViewForInteraction2(
                        adId,
                        contentContainer,
                        clickViewList,
                        creativeViewList,
                        closeView,
                        listener);
            }
        } catch (Throwable e) {
          Log.e("[CUPID]", "registerViewForInteraction:()", e);
        }
    }

    public static void reportAdVideoStatus(int adId, int status, int extra) {
        long pkgId = getCtrlIdByAdId(adId);
        try {
            EpisodeAdContainer container = mEpisodeAdContainerMap.get(pkgId);
            if (container != null) {
                UnionNativeAd ad = container.getAd(adId);
                if (ad != null) {
                    UnionNativeAd.NativeAdEventListener interaction = ad.getInteraction();
                    // Status 1 reports a click, 2 a finished video, and 3 a break with extra
                    // passed unchanged. Status 4 reports an error with extra as the first value
                    // and two zeros. Any other status is ignored. A null from getInteraction
                    // throws and is only logged.
                    switch (status) {
                        case 1:
                            interaction.onAdClicked();
                            break;
                        case 2:
                            interaction.reportVideoFinish();
                            break;
                        case 3:
                            interaction.reportVideoBreak(extra);
                            break;
                        case 4:
                            interaction.reportVideoError(extra, 0, 0);
                            break;
                    }
                }
            }
        } catch (Throwable e) {
          Log.e("[CUPID]", "reportAdVideoStatus:()", e);
        }
    }

    /**
     * Set the current Activity to download the app.
     *
     * @param activity Current Activity.
     */
    public static void setActivityForDownloadApp(int adId, Activity activity) {
        long pkgId = getCtrlIdByAdId(adId);
        try {
            EpisodeAdContainer container = mEpisodeAdContainerMap.get(pkgId);
            if (container != null) {
                UnionNativeAd gdtAd = container.getAd(adId);
                // A missing ad makes requireNonNull throw, which is only logged.
                Objects.requireNonNull(gdtAd).setActivityForDownloadApp(activity);
            }
        } catch (Throwable e) {
          Log.e("[CUPID]", "setActivityForDownloadApp:()", e);
        }
    }

    /**
     * Destroys all ads of an episode and removes its container.
     *
     * @param pkgId Current episode id.
     */
    public static void shutDownEpisode(long pkgId) {
        try {
            EpisodeAdContainer container = mEpisodeAdContainerMap.get(pkgId);
            if (container != null) {
                // destroyAll runs before the removal, so if it throws, the container stays
                // registered and the exception is logged.
                container.destroyAll();
                mEpisodeAdContainerMap.remove(pkgId);
            }
        } catch (Throwable e) {
          Log.e("[CUPID]", "shutDownEpisode:()", e);
        }
    }

    /** Return Union SDK bid token. */
    private static JSONObject token(String adnServerInfo) {
        // Builds a JSON object from a JSON array of adn entries. Entries that get a non-empty bid
        // token go into "tokens", and failures get a state under "a" plus their adnType. Returns
        // null if parsing fails or an entry is not an object.
        try {
            JSONObject retObj = new JSONObject();
            JSONArray adArr = new JSONArray(adnServerInfo);
            JSONArray trArr = new JSONArray();
            JSONObject stateObj = new JSONObject();
            boolean isYlh = false;
            for (int index = 0; index < adArr.length(); index++) {
                JSONObject itemObj = adArr.optJSONObject(index);
                int adnType = itemObj.optInt("adnType");
                // Any entry with adnType 8 sets isYlh, even one whose token request fails. It only
                // has an effect when at least one token was obtained.
                if (adnType == 8) {
                    isYlh = true;
                }
                int sourceType = itemObj.optInt("adnAdType");
                final String codeId = itemObj.optString("codeId");
                UnionAdRequest.UnionAdRequestBuilder requestBuilder =
                        new UnionAdRequest.UnionAdRequestBuilder();
                requestBuilder.setSourceType(sourceType);
                requestBuilder.setSlotId(codeId);
                requestBuilder.setAdType(1);
                UnionAdRequest adRequest = requestBuilder.build();
                // This inner catch keeps one failing entry from ending the loop. That entry's
                // state becomes "get_token_Throwable".
                try {
                    String token = UnionBidHelper.getBidTokenForType(adnType, adRequest);
                    if (!TextUtils.isEmpty(token)) {
                        // put returns the same object, so the input entry itself gains the token
                        // and is added to trArr with all its original fields.
                        itemObj = itemObj.put("token", token);
                        trArr.put(itemObj);
                    } else {
                        // An empty token is recorded as "not_main_process" outside the main
                        // process, and otherwise as UnionSdkState's support code. Two entries of
                        // the same adnType share one state key, and the later one wins.
                        if (!ProcessUtils2.isMainProcess(Cupid.sContext_)) {
                            stateObj.put("a" + adnType, "not_main_process");
                        } else {
                            int supportCode = UnionSdkState.getSupportCode(adnType);
                            stateObj.put("a" + adnType, supportCode);
                            Log.e("[CUPID]", "getToken:() codeId: " + codeId + " is null");
                        }
                    }
                } catch (Exception ex) {
                    stateObj.put("a" + adnType, "get_token_Throwable");
                }
            }

            // The state object is flattened by CupidUtils.JsonMapToString with "_" and "|" as
            // separators. "adnState" is added only when the result is non-empty.
            String states = CupidUtils.JsonMapToString(stateObj, "_", "|");

            if (!TextUtils.isEmpty(states)) {
                retObj.put("adnState", states);
            }

            // "ylh" is written only alongside a non-empty "tokens" array, and its value comes from
            // UnionBidHelper.getGdtBuyerId.
            if (trArr.length() > 0) {
                retObj.put("tokens", trArr);
                if (isYlh) {
                    retObj.put("ylh", UnionBidHelper.getGdtBuyerId());
                }
            }
            return retObj;
        } catch (Throwable e) {
          Log.e("[CUPID]", "getToken:()", e);
        }
        return null;
    }

    /**
     * Return Union SDK bid token, supports single and multiple tokens.
     *
     * @param sources Slot's adn information.
     */
    public static String getToken(List<SlotInfo> sources) {
        // Returns null for a null or empty list, on an exception, or when no token is collected.
        // The native query {"query_type":"5"} picks the path. A reply of "1" uses TokenHelper and
        // returns its second value. Any other reply, including null after a failed query, uses the
        // per-slot path through token().
        if (sources != null && sources.size() > 0) {
            String isUseNewInterface = null;
            try {
                isUseNewInterface =
                        CupidJni.jniGetCupidInfo("{\"query_type\":\"" + 5 + "\"}");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                if (TextUtils.equals(isUseNewInterface, "1")) {
                    Pair<String, String> tokens = TokenHelper.getTokens(sources, null);
                    return tokens.second;
                } else {
                    JSONObject retObj = new JSONObject();
                    JSONObject tokenObj = new JSONObject();
                    boolean hasValue = false;
                    String ylhValue = null;
                    for (SlotInfo slot : sources) {
                        // The slot's plt is turned into a string and used with azt to fetch that
                        // slot's adn entries from the native layer. An empty reply skips the slot.
                        String adnServerInfo = CupidJni.jniGetAdnInfoByAzt(slot.azt,
                                "" + slot.plt);
                        if (!TextUtils.isEmpty(adnServerInfo)) {
                            JSONObject adnInfo = token(adnServerInfo);
                            if (adnInfo != null && adnInfo.has("tokens")) {
                                // When several slots carry "ylh", the last one read wins.
                                if (adnInfo.has("ylh")) {
                                    ylhValue = adnInfo.optString("ylh");
                                }
                                JSONArray trArr = adnInfo.optJSONArray("tokens");
                                JSONObject tokenSubObj = new JSONObject();
                                // Tokens are grouped by adnType as "codeId:token", with the token
                                // URL-encoded and repeated types joined by ";". Codes "c1" and
                                // "c2" of type "2" with tokens "a b" and "x" give
                                // {"2":"c1:a+b;c2:x"}.
                                for (int index = 0; index < trArr.length(); index++) {
                                    JSONObject adnToken = trArr.optJSONObject(index);
                                    String adnType = adnToken.optString("adnType");
                                    String codeId = adnToken.optString("codeId");
                                    String token = adnToken.optString("token");
                                    if (!TextUtils.isEmpty(token)) {
                                        hasValue = true;
                                        if (tokenSubObj.has(adnType)) {
                                            tokenSubObj.put(adnType,
                                                    tokenSubObj.optString(adnType) + ";"
                                                            + codeId + ":" +
                                                            URLEncoder.encode(token,
                                                                    "UTF-8"));
                                        } else {
                                            tokenSubObj.put(adnType, codeId + ":" +
                                                    URLEncoder.encode(token, "UTF-8"));
                                        }
                                    }
                                }
                                // Each slot's group is stored under its azt, so a repeated azt
                                // overwrites the earlier slot's group.
                                tokenObj.put(slot.azt, tokenSubObj);
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(ylhValue)) {
                        tokenObj.put("ylh", ylhValue);
                    }
                    retObj.put("adnToken", tokenObj);
                    // The result has the shape {"adnToken":{azt:{...},"ylh":...}}. It is returned
                    // only if at least one non-empty token was seen.
                    return hasValue? retObj.toString() : null;
                }
            } catch (Throwable e) {
              e.printStackTrace();
            }
        }
        return null;
    }

    private static long getCtrlIdByAdId(long adId) {
        // Clears the low 16 bits to get the episode id, so 0x10003 (65539) gives 0x10000 (65536).
        // The int argument is sign-extended, so -1 gives 0xFFFFFFFFFFFF0000, which is -65536.
        return adId & 0xFFFFFFFFFFFF0000L;
    }
}
