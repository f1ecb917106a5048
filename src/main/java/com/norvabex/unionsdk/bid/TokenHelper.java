package com.norvabex.unionsdk.bid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.norvabex.cupid.CupidJni;
import com.norvabex.cupid.utils.CupidUtils;
import com.norvabex.unionsdk.UnionAdRequest;
import com.norvabex.unionsdk.UnionBidHelper;
import com.norvabex.unionsdk.UnionSdkState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.List;

/**
 * The union SDKs' bid tokens for several slots at once: for each slot the ad engine names its adn
 * slots (adnType, adnAdType, codeId), and each adn is asked for its token.
 */
public class TokenHelper {

    /**
     * Answers the errors first and the tokens second. The tokens are one JSON object by azt, each
     * holding by adnType the "codeId:token" pairs (tokens URL-encoded, pairs joined with ";"); ""
     * when no adn gave one. The errors are the adns that gave none, "a" + adnType with its SDK's
     * support code, joined as "a8_0|a4_0"; "" when every adn gave one.
     */
    public static Pair<String, String> getTokens(List<SlotInfo> slots, Context context) {
        JSONObject tokenObj = new JSONObject();
        JSONObject stateObj = new JSONObject();
        try {
            for (SlotInfo slot : slots) {
                String adnServerInfo = CupidJni.jniGetAdnInfoByAzt(slot.azt, "" + slot.plt);
                if (TextUtils.isEmpty(adnServerInfo)) {
                    continue;
                }
                JSONArray adArr = new JSONArray(adnServerInfo);
                JSONObject slotTokens = new JSONObject();
                for (int index = 0; index < adArr.length(); index++) {
                    JSONObject itemObj = adArr.optJSONObject(index);
                    if (itemObj == null) {
                        continue;
                    }
                    int adnType = itemObj.optInt("adnType");
                    String codeId = itemObj.optString("codeId");
                    UnionAdRequest adRequest = new UnionAdRequest.UnionAdRequestBuilder()
                            .setSourceType(itemObj.optInt("adnAdType"))
                            .setSlotId(codeId)
                            .setAdType(1)
                            .build();
                    String token = UnionBidHelper.getBidTokenForType(context, adnType, adRequest);
                    if (TextUtils.isEmpty(token)) {
                        stateObj.put("a" + adnType, String.valueOf(UnionSdkState.getSupportCode(adnType)));
                        continue;
                    }
                    String pair = codeId + ":" + URLEncoder.encode(token, "UTF-8");
                    String key = String.valueOf(adnType);
                    slotTokens.put(key, slotTokens.has(key) ? slotTokens.optString(key) + ";" + pair : pair);
                }
                if (slotTokens.length() > 0) {
                    tokenObj.put(slot.azt, slotTokens);
                }
            }
        } catch (Exception e) {
            Log.e("[CUPID]", "getTokens:()", e);
        }
        return new Pair<>(CupidUtils.JsonMapToString(stateObj, "_", "|"),
                tokenObj.length() > 0 ? tokenObj.toString() : "");
    }
}
