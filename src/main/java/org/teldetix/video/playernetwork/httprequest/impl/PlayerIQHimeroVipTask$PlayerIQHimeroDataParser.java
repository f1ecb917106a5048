/*
 * Parses a marketing response into IQHimeroVipData by walking code, then data[0], interfaceData,
 * respData and covers, filling the result at each level it reaches. A failed check returns the
 * object filled so far rather than null. Callers get null only for null or malformed input.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.IQHimeroVipCover;
import org.velreren.android.corejar.model.IQHimeroVipData;

public class PlayerIQHimeroVipTask$PlayerIQHimeroDataParser extends BaseResponseAdapter<IQHimeroVipData> {

    @Override
    public IQHimeroVipData parse(String s) {
        try {
            return parse(new JSONObject(s));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public IQHimeroVipData parse(JSONObject json) {
        if (json == null)
            return null;
        IQHimeroVipData IQHimeroVipData = new IQHimeroVipData();
        String code = json.optString("code");
        // Only code A00000 is read further; any other code returns an empty data object.
        if (!"A00000".equals(code)) {
            return IQHimeroVipData;
        }
        JSONArray interfaceDataJSONArray = json.optJSONArray("data");
        // Only the first element of data is used; later entries are ignored.
        if (interfaceDataJSONArray == null || interfaceDataJSONArray.length() <= 0)
            return IQHimeroVipData;
        JSONObject interfaceDataJSONObject = interfaceDataJSONArray.optJSONObject(0);
        if (interfaceDataJSONObject == null)
            return IQHimeroVipData;
        String interfaceCode = interfaceDataJSONObject.optString("interfaceCode");
        IQHimeroVipData.setInterfaceCode(interfaceCode);

        JSONObject interfaceDataValueJSONObject = interfaceDataJSONObject.optJSONObject("interfaceData");
        if (interfaceDataValueJSONObject == null)
            return IQHimeroVipData;
        JSONObject respDataJSONObject = interfaceDataValueJSONObject.optJSONObject("respData");
        if (respDataJSONObject == null)
            return IQHimeroVipData;
        String strategyCode = respDataJSONObject.optString("strategyCode");
        // optInt gives 0 when type or validPeriod is missing or not numeric.
        int type = respDataJSONObject.optInt("type");
        int validPeriod = respDataJSONObject.optInt("validPeriod");
        IQHimeroVipData.setStrategyCode(strategyCode);
        IQHimeroVipData.setType(type);
        IQHimeroVipData.setValidPeriod(validPeriod);
        JSONArray coversJSONArray = respDataJSONObject.optJSONArray("covers");
        if (coversJSONArray == null || coversJSONArray.length() <= 0)
            return IQHimeroVipData;
        List<IQHimeroVipCover> IQHimeroVipCoverList = new ArrayList<>();
        for (int i = 0; i < coversJSONArray.length(); i++) {
            JSONObject coverJSONObject = coversJSONArray.optJSONObject(i);

            IQHimeroVipCover IQHimeroVipCover = new IQHimeroVipCover();

            String coverCode = coverJSONObject.optString("code");
            String fc = coverJSONObject.optString("fc");
            String fv = coverJSONObject.optString("fv");
            String rPage = coverJSONObject.optString("rPage");
            IQHimeroVipCover.setCode(coverCode);
            IQHimeroVipCover.setFc(fc);
            IQHimeroVipCover.setFv(fv);
            IQHimeroVipCover.setRpage(rPage);

            JSONObject vipMarketDetailJSONObject = coverJSONObject.optJSONObject("detail");
            // A cover without detail is still kept but ends the loop. Example: covers [A with
            // detail, B without, C] give the list [A, B], and C is never read.
            if (vipMarketDetailJSONObject == null) {
                IQHimeroVipCoverList.add(IQHimeroVipCover);
                break;
            }

            String text1 = vipMarketDetailJSONObject.optString("text1");
            IQHimeroVipCover.setDetailTxt(text1);

            IQHimeroVipCoverList.add(IQHimeroVipCover);
        }
        // The list is set only when covers is non-empty, so with no covers the list field keeps
        // whatever IQHimeroVipData holds after construction.
        IQHimeroVipData.setHimeroVipCoverList(IQHimeroVipCoverList);
        return IQHimeroVipData;
    }

    @Override
    public IQHimeroVipData convert(byte[] bytes, String s) {
        return null;
    }

    @Override
    public boolean isSuccessData(IQHimeroVipData IQHimeroVipData) {
        return true;
    }
}
