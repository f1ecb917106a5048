/*
 * Turns a VIP type response into MoreVipData. parse copies code and msg (defaulting to ""), then,
 * only when data is an object, copies the store code and style. It then calls parseTabInfo and
 * parserMore, in that order. Both write into the same MoreVipData instance: parseTabInfo builds
 * the two-level title and tab lists, and parserMore adds banner entries, the opened-type count and
 * superscript icons. If data is absent, the result holds only code and msg.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.vipcashier.model.VipTab;
import com.iqiyi.vipcashier.model.VipTitle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreVipDataParser extends PayBaseParser<MoreVipData> {

    /**
     * Builds one VipTitle per object in tabInfo, each with optional VipTab children. At each
     * level, if no entry arrived selected, the first one is selected. For example, three titles
     * all unselected leave the first selected. If the second is selected, nothing changes. Several
     * entries that all arrive selected are kept as given.
     */
    private void parseTabInfo(MoreVipData data, JSONArray tabInfoList) {
        if (tabInfoList == null || data == null) {
            return;
        }
        List<VipTitle> tabTitleList = new ArrayList<>();
        boolean isBigHadSelect = false;
        for (int i = 0; i < tabInfoList.length(); i++) {
            JSONObject tabInfoObj = tabInfoList.optJSONObject(i);
            if (tabInfoObj != null) {
                VipTitle tabTitle = new VipTitle();
                tabTitle.name = tabInfoObj.optString("vipTypeName");
                tabTitle.vipType = tabInfoObj.optString("vipType");
                tabTitle.pid = tabInfoObj.optString("pid");
                tabTitle.isSelected = tabInfoObj.optBoolean("selected");
                if (tabTitle.isSelected) {
                    isBigHadSelect = true;
                }
                // optString gives "" for a missing vipType, so only an explicit "0" marks a tab as
                // all-VIP.
                if ("0".equals(tabTitle.vipType)) {
                    tabTitle.isAllVip = true;
                } else {
                    tabTitle.isAllVip = false;
                }
                // subTitleList is created only when subTab is an array. Otherwise it keeps
                // whatever value VipTitle gives it.
                JSONArray subTabInfo = tabInfoObj.optJSONArray("subTab");
                if (subTabInfo != null) {
                    tabTitle.subTitleList = new ArrayList<>();
                    boolean isSmallHasOneSelect = false;
                    for (int n = 0; n < subTabInfo.length(); n++) {
                        JSONObject subTabInfoObj = subTabInfo.optJSONObject(n);
                        if (subTabInfoObj != null) {
                            VipTab vipTabInfo = new VipTab();
                            vipTabInfo.name = subTabInfoObj.optString("vipTypeName");
                            vipTabInfo.vipType = subTabInfoObj.optString("vipType");
                            vipTabInfo.isSelected = subTabInfoObj.optBoolean("selected");
                            vipTabInfo.pid = subTabInfoObj.optString("pid");
                            vipTabInfo.promotion = subTabInfoObj.optString("promotion");
                            if (vipTabInfo.isSelected) {
                                isSmallHasOneSelect = true;
                            }
                            if ("0".equals(vipTabInfo.vipType)) {
                                vipTabInfo.isAllVip = true;
                            } else {
                                vipTabInfo.isAllVip = false;
                            }
                            tabTitle.subTitleList.add(vipTabInfo);
                        }
                    }
                    // An empty subTab array leaves an empty subTitleList with nothing selected.
                    if (!isSmallHasOneSelect) {
                        if (tabTitle.subTitleList.size() > 0) {
                            // select第一个
                            tabTitle.subTitleList.get(0).isSelected = true;
                        }
                    }
                }
                tabTitleList.add(tabTitle);
            }
        }
        // titleList is assigned even when it ends up empty. A missing tabInfo array returns at the
        // top and leaves titleList untouched.
        if (!isBigHadSelect) {
            if (tabTitleList.size() > 0) {
                tabTitleList.get(0).isSelected = true;
            }
        }
        data.titleList = tabTitleList;
    }

    /**
     * This returns null only for null json. parse calls it only after checking jsonData, so the
     * value it assigns back is the same data object.
     */
    private MoreVipData parserMore(MoreVipData data, JSONObject json) {
        if (json == null) return null;

        JSONArray vipTypeList = json.optJSONArray("vipInfoBannerViewList");
        // vipTypeInfoList is created only for a non-empty array. Every field defaults to "", and
        // url and type come from redirectUrl and urlLocationType.
        if (vipTypeList != null && vipTypeList.length() > 0) {
            data.vipTypeInfoList = new ArrayList<>();
            for (int i = 0; i < vipTypeList.length(); i++) {
                JSONObject vipTypeObj = vipTypeList.optJSONObject(i);
                if (vipTypeObj != null) {
                    MoreVipData.VipTypeInfo typeInfo = new MoreVipData.VipTypeInfo();
                    typeInfo.icon = vipTypeObj.optString("icon", "");
                    typeInfo.text = vipTypeObj.optString("text", "");
                    typeInfo.name = vipTypeObj.optString("name", "");
                    typeInfo.url = vipTypeObj.optString("redirectUrl", "");
                    typeInfo.type = vipTypeObj.optString("urlLocationType", "");
                    typeInfo.vipType = vipTypeObj.optString("vipType", "");
                    typeInfo.pid = vipTypeObj.optString("pid", "");
                    typeInfo.serviceCode = vipTypeObj.optString("serviceCode", "");
                    data.vipTypeInfoList.add(typeInfo);
                }
            }
        }

        // The count stays a string, "" when it is absent.
        data.openedVipTypeCount = json.optString("openedVipTypeCount", "");
        JSONArray superArray = json.optJSONArray("superList");
        // Unlike vipTypeInfoList, superList is created for any array that is present, including an
        // empty one.
        if (superArray != null) {
            data.superList = new ArrayList<>();
            for (int i = 0; i < superArray.length(); i++) {
                JSONObject superObj = superArray.optJSONObject(i);
                if (superObj != null) {
                    MoreVipData.SuperScripts superScripts = new MoreVipData.SuperScripts();
                    superScripts.icon = superObj.optString("icon", "");
                    data.superList.add(superScripts);
                }
            }
        }

        return data;
    }

    @Nullable
    @Override
    public MoreVipData parse(@NonNull JSONObject obj) {
        MoreVipData data = new MoreVipData();
        data.code = obj.optString("code", "");
        data.msg = obj.optString("msg", "");
        JSONObject jsonData = obj.optJSONObject("data");
        if (jsonData != null) {
            data.storeCode = jsonData.optString("storeCode");
            data.storeStyleType = jsonData.optString("storeStyleType");
            parseTabInfo(data, jsonData.optJSONArray("tabInfo"));
            data = parserMore(data,jsonData);
        }
        return data;
    }
}
