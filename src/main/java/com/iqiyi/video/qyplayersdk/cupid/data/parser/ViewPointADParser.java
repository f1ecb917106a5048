package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ViewPointAD;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The view-point ads: products shown at points of the video. */
public class ViewPointADParser extends CupidJsonParser<ViewPointAD> {

    @Override
    public ViewPointAD getCreativeObject(JSONObject json) {
        ViewPointAD ad = new ViewPointAD();
        ad.setPosterUrl(json.optString("posterUrl", ""));
        ad.setDescription(json.optString("description", ""));
        ad.setPrice(json.optString("price", ""));
        ad.setDiscountedPrice(json.optString("discountedPrice", ""));
        ad.setButtonTitle(json.optString("buttonTitle", ""));
        ad.setDetailUrl(json.optString("detailUrl", ""));
        ad.setNeedShoppingBadge(json.optString("needShoppingBadge", ""));
        ad.setPackageName(json.optString("packageName", ""));
        ad.setNeedAdBadge(json.optBoolean("needAdBadge", true));
        return ad;
    }

    /**
     * The ads of each slot under the slot's "startTime" (ms into the video), where the view-point
     * view shows them; slots with the same start time share one list.
     */
    public HashMap<Integer, ArrayList<CupidAD<ViewPointAD>>> getCupidAdsViewPoint(String json) throws JSONException {
        HashMap<Integer, ArrayList<CupidAD<ViewPointAD>>> map = new HashMap<>();
        JSONArray slots = new JSONObject(json).optJSONArray("slots");
        for (int i = 0; slots != null && i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            JSONArray ads = slot.optJSONArray("ads");
            if (ads == null || ads.length() == 0) {
                continue;
            }
            int startTime = slot.optInt("startTime");
            ArrayList<CupidAD<ViewPointAD>> list = map.get(startTime);
            if (list == null) {
                list = new ArrayList<>();
                map.put(startTime, list);
            }
            for (int j = 0; j < ads.length(); j++) {
                list.add(getCupidAD(ads.getJSONObject(j)));
            }
        }
        return map;
    }
}
