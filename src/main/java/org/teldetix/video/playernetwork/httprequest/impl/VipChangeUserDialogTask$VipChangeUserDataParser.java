/*
 * Parses a response into the data for a VIP change-user dialog. It follows code A00000, data[0],
 * interfaceData, respData, covers[0] and detail, and returns null as soon as any of them is
 * missing or the code differs. When all are present it fills title, content and a VipMarketButton,
 * adding link fields only if linkType exists.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.VipChangeUserDialogData;
import org.velreren.android.corejar.model.VipMarketButton;

public class VipChangeUserDialogTask$VipChangeUserDataParser extends BaseResponseAdapter<VipChangeUserDialogData> {

    @Override
    public VipChangeUserDialogData parse(String data) {
        // Text that is not a JSON object is caught and reported as null.
        try {
            return parse(new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public VipChangeUserDialogData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        VipChangeUserDialogData vipUserDialogData = new VipChangeUserDialogData();
        String code = json.optString("code");
        // Every check from here returns null rather than a partly filled object, so a non-null
        // result always has title, content and button set.
        if (!"A00000".equals(code)) {
            return null;
        }
        JSONArray dataArray = json.optJSONArray("data");
        if (dataArray == null || dataArray.length() <= 0) {
            return null;
        }
        JSONObject interfaceData = dataArray.optJSONObject(0);
        if (interfaceData == null) {
            return null;
        }
        vipUserDialogData.interfaceCode = interfaceData.optString("interfaceCode");
        JSONObject interfaceDataJSONObject = interfaceData.optJSONObject("interfaceData");
        if (interfaceDataJSONObject == null) {
            return null;
        }
        JSONObject respDataJSONObject = interfaceDataJSONObject.optJSONObject("respData");
        if (respDataJSONObject == null) {
            return null;
        }
        vipUserDialogData.strategyCode = respDataJSONObject.optString("strategyCode");
        JSONArray coversJSONArray = respDataJSONObject.optJSONArray("covers");
        if (coversJSONArray == null || coversJSONArray.length() <= 0) {
            return null;
        }
        // Only the first cover is read; later covers are ignored.
        JSONObject coverJSONObject = coversJSONArray.optJSONObject(0);
        if (coverJSONObject == null) {
            return null;
        }
        vipUserDialogData.coverCode = coverJSONObject.optString("code");
        JSONObject vipMarketDetailJSONObject = coverJSONObject.optJSONObject("detail");
        if (vipMarketDetailJSONObject == null) {
            return null;
        }
        // text1 becomes the title, text3 the body, and text2 the button label.
        vipUserDialogData.title = vipMarketDetailJSONObject.optString("text1");
        vipUserDialogData.content = vipMarketDetailJSONObject.optString("text3");
        vipUserDialogData.button = new VipMarketButton();
        vipUserDialogData.button.text = vipMarketDetailJSONObject.optString("text2");
        // The tracking fields come from the cover itself, not from detail.
        vipUserDialogData.button.fc = coverJSONObject.optString("fc");
        vipUserDialogData.button.fv = coverJSONObject.optString("fv");
        vipUserDialogData.button.rPage = coverJSONObject.optString("rpage");
        // The button also holds the interface, strategy and cover codes read above.
        vipUserDialogData.button.interfaceCode = vipUserDialogData.interfaceCode;
        vipUserDialogData.button.strategyCode = vipUserDialogData.strategyCode;
        vipUserDialogData.button.coverCode = vipUserDialogData.coverCode;
        JSONObject linkTypeJSONObject = vipMarketDetailJSONObject.optJSONObject("linkType");
        // linkType is optional. Without it the dialog data is still returned, with the button's
        // link fields left unassigned.
        if (linkTypeJSONObject != null) {
            vipUserDialogData.button.vipProduct = linkTypeJSONObject.optString("vipProduct");
            vipUserDialogData.button.vipCashierType = linkTypeJSONObject.optString("vipCashierType");
            vipUserDialogData.button.marketExtendContent = linkTypeJSONObject.optString("marketExtendContent");
            vipUserDialogData.button.autoRenew = linkTypeJSONObject.optString("autoRenew");
            vipUserDialogData.button.type = linkTypeJSONObject.optString("type");
            vipUserDialogData.button.isLoginFirst = linkTypeJSONObject.optString("isLoginFirst");
        }
        return vipUserDialogData;
    }

    @Override
    public VipChangeUserDialogData convert(byte[] bytes, String data) {
        return null;
    }

    @Override
    public boolean isSuccessData(VipChangeUserDialogData vipChangeUserDialogData) {
        return true;
    }

}
