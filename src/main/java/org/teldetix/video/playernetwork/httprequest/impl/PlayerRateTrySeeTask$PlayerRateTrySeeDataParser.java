/*
 * Parses a try-see marketing response into PlayerRateTrySeeData. It follows code A00000, data[0],
 * interfaceData and respData, then reads each cover with its detail texts and its linkType fields.
 * A missing level returns the object filled so far; only null or malformed input yields null.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.PlayerRateTrySeeData;
import org.velreren.android.corejar.model.RateTrySeeCover;

public class PlayerRateTrySeeTask$PlayerRateTrySeeDataParser extends BaseResponseAdapter<PlayerRateTrySeeData> {

    @Override
    public PlayerRateTrySeeData parse(String s) {
        try {
            return parse(new JSONObject(s));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public PlayerRateTrySeeData parse(JSONObject json) {
        if (json == null)
            return null;
        PlayerRateTrySeeData playerRateTrySeeData = new PlayerRateTrySeeData();
        String code = json.optString("code");
        // Any other code skips all parsing and returns an empty object, not null.
        if ("A00000".equals(code)) {//接口调用成功返回数据这有效
            JSONArray interfaceDataJSONArray = json.optJSONArray("data");
            if (interfaceDataJSONArray == null || interfaceDataJSONArray.length() <= 0)
                return playerRateTrySeeData;
            // Only the first data entry is read; the rest are ignored.
            JSONObject interfaceDataJSONObject = interfaceDataJSONArray.optJSONObject(0);
            if (interfaceDataJSONObject == null)
                return playerRateTrySeeData;
            String interfaceCode = interfaceDataJSONObject.optString("interfaceCode");
            playerRateTrySeeData.setInterfaceCode(interfaceCode);

            JSONObject interfaceDataValueJSONObject = interfaceDataJSONObject.optJSONObject("interfaceData");
            if (interfaceDataValueJSONObject == null)
                return playerRateTrySeeData;
            JSONObject respDataJSONObject = interfaceDataValueJSONObject.optJSONObject("respData");
            if (respDataJSONObject == null)
                return playerRateTrySeeData;
            String strategyCode = respDataJSONObject.optString("strategyCode");
            int type = respDataJSONObject.optInt("type");
            // A missing or non-numeric type or validPeriod becomes 0 through optInt.
            int validPeriod = respDataJSONObject.optInt("validPeriod");
            playerRateTrySeeData.setStrategyCode(strategyCode);
            playerRateTrySeeData.setType(type);
            playerRateTrySeeData.setValidPeriod(validPeriod);
            JSONArray coversJSONArray = respDataJSONObject.optJSONArray("covers");
            if (coversJSONArray == null || coversJSONArray.length() <= 0)
                return playerRateTrySeeData;
            List<RateTrySeeCover> rateTrySeeCoverList = new ArrayList<>();
            // Covers are read in order. Each cover yields its code and tracking fields, up to six
            // texts from detail, and six link fields from linkType.
            for (int i = 0; i < coversJSONArray.length(); i++) {
                JSONObject coverJSONObject = coversJSONArray.optJSONObject(i);
                RateTrySeeCover rateTrySeeCover = new RateTrySeeCover();
                String coverCode = coverJSONObject.optString("code");
                String fc = coverJSONObject.optString("fc");
                String fv = coverJSONObject.optString("fv");
                String rPage = coverJSONObject.optString("rPage");
                rateTrySeeCover.setCode(coverCode);
                rateTrySeeCover.setFc(fc);
                rateTrySeeCover.setFv(fv);
                rateTrySeeCover.setRPage(rPage);
                JSONObject vipMarketDetailJSONObject = coverJSONObject.optJSONObject("detail");
                // Without detail, the cover is kept with only its code and tracking fields, and
                // the loop stops, so later covers are dropped.
                if (vipMarketDetailJSONObject == null) {
                    rateTrySeeCoverList.add(rateTrySeeCover);
                    break;
                }
                String text1 = vipMarketDetailJSONObject.optString("text1");
                // text1 to text6 pair up as the intro, start and end messages, each followed by
                // its button label, in that order.
                rateTrySeeCover.setTrySeeIntroTxt(text1);
                String text2 = vipMarketDetailJSONObject.optString("text2");
                rateTrySeeCover.setTrySeeIntroBtn(text2);
                String text3 = vipMarketDetailJSONObject.optString("text3");
                rateTrySeeCover.setTrySeeStartTxt(text3);
                String text4 = vipMarketDetailJSONObject.optString("text4");
                rateTrySeeCover.setTrySeeStartBtn(text4);
                String text5 = vipMarketDetailJSONObject.optString("text5");
                rateTrySeeCover.setTrySeeEndTxt(text5);
                String text6 = vipMarketDetailJSONObject.optString("text6");
                rateTrySeeCover.setTrySeeEndBtn(text6);

                JSONObject linkTypeJSONObject = vipMarketDetailJSONObject.optJSONObject("linkType");
                // A cover with detail but no linkType keeps its texts and also ends the loop.
                // Example: covers [A complete, B without linkType, C] give [A, B], and C is not
                // parsed.
                if (linkTypeJSONObject == null) {
                    rateTrySeeCoverList.add(rateTrySeeCover);
                    break;
                }
                String vipProduct = linkTypeJSONObject.optString("vipProduct");
                String vipCashierType = linkTypeJSONObject.optString("vipCashierType");
                String autoRenew = linkTypeJSONObject.optString("autoRenew");
                // typeVal is the link's type string, separate from the integer type read from
                // respData.
                String typeVal = linkTypeJSONObject.optString("type");
                String url = linkTypeJSONObject.optString("url");
                String marketExtendContent = linkTypeJSONObject.optString("marketExtendContent");
                rateTrySeeCover.setVipProduct(vipProduct);
                rateTrySeeCover.setVipCashierType(vipCashierType);
                rateTrySeeCover.setAutoRenew(autoRenew);
                rateTrySeeCover.setType(typeVal);
                rateTrySeeCover.setUrl(url);
                rateTrySeeCover.setMarketExtendContent(marketExtendContent);
                rateTrySeeCoverList.add(rateTrySeeCover);
            }
            // This is reached only when covers is non-empty; otherwise the cover list is never
            // set.
            playerRateTrySeeData.setRateTrySeeCoverList(rateTrySeeCoverList);
        }
        return playerRateTrySeeData;
    }

    @Override
    public PlayerRateTrySeeData convert(byte[] bytes, String s) {
        return null;
    }

    @Override
    public boolean isSuccessData(PlayerRateTrySeeData playerRateTrySeeData) {
        return true;
    }
}
