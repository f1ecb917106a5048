/*
 * Builds VipRouterData tabs from data.tabViewList. Each tab gets its name, vipType and selected
 * flag, plus a pid, cashierName and serviceCode chosen from fixed constants, first by pid and then
 * by vipType. After the loop, the first tab is selected if none was. The tab whose vipType is "0"
 * is then given the last other non-empty vipType seen in the list.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.basecore.utils.StringUtils;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.model.VipRouterData;
import com.iqiyi.vipcashier.model.VipTitle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员类型切换标签数据解析器
 */
public class VipRouterDataParser extends PayBaseParser<VipRouterData>
{

    /**
     * Always returns a new object. titleList stays null when "data" or tabViewList is missing.
     */
    @Nullable
    @Override
    public VipRouterData parse(@NonNull JSONObject srcJson)
    {
        VipRouterData vipRouterData = new VipRouterData();
        vipRouterData.code = srcJson.optString("code", "");
        vipRouterData.msg = srcJson.optString("msg", "");

        JSONObject data = srcJson.optJSONObject("data");
        if (data != null)
        {
            JSONArray vipRouterViews = data.optJSONArray("tabViewList");
            if (vipRouterViews != null)
            {
                vipRouterData.titleList = new ArrayList<>();
                // Holds the index i of the last tab whose vipType is "0", or -1 if there is none.
                int allVipIndex = -1;
                String lastMainType = "";
                boolean selected = false;
                for (int i = 0; i < vipRouterViews.length(); i++)
                {
                    JSONObject vipJson = vipRouterViews.optJSONObject(i);
                    if (vipJson == null)
                    {
                        continue;
                    }
                    VipTitle vipTitle = new VipTitle();
                    vipTitle.name = vipJson.optString("vipTypeName");
                    vipTitle.vipType = vipJson.optString("vipType");
                    vipTitle.isSelected = vipJson.optBoolean("selected");
                    // Tracks the last non-empty, non-"0" vipType in list order, including tabs
                    // after the "0" tab. Example: types "0", "1", "4" leave "4".
                    if (!StringUtils.isEmpty(vipTitle.vipType) && !"0".equals(vipTitle.vipType))
                    {
                        lastMainType = vipTitle.vipType;
                    }
                    if (vipTitle.isSelected)
                    {
                        selected = true;
                    }

                    String pid = vipJson.optString("pid");
                    // A matching pid takes priority over vipType, so this tab gets its constants
                    // whatever its vipType is. It is also never counted as the all-VIP tab.
                    if ("94f865839c851009".equals(pid))
                    {
                        vipTitle.isUpgradeDiamond = true;
                        vipTitle.isAllVip = false;
                        vipTitle.pid = "94f865839c851009";
                        vipTitle.cashierName = "upgradediamondvip";
                        vipTitle.serviceCode = "lyksc7aq36aedndk";
                    } else {
                        vipTitle.isUpgradeDiamond = false;
                        // The "0" tab gets empty identifiers, and its index is remembered for the
                        // rename below.
                        if ("0".equals(vipTitle.vipType))
                        {
                            vipTitle.isAllVip = true;
                            vipTitle.pid = "";
                            vipTitle.cashierName = "";
                            vipTitle.serviceCode = "";
                            allVipIndex = i;
                        } else {
                            vipTitle.isAllVip = false;
                            // "13" and "4" each get their own constant set. Every other non-"0"
                            // type falls to the last branch.
                            if ("13".equals(vipTitle.vipType))
                            {
                                vipTitle.pid = "9e2af4a2e53fc841";
                                vipTitle.cashierName = "funvip";
                                vipTitle.serviceCode = "9f9986692a75e5f1";
                            } else if ("4".equals(vipTitle.vipType))
                            {
                                vipTitle.pid = "adb3376b039b970b";
                                vipTitle.cashierName = "diamondvip";
                                vipTitle.serviceCode = "lyksc7aq36aedndk";
                            } else {
                                vipTitle.pid = "a0226bd958843452";
                                vipTitle.cashierName = "mainlandvip";
                                vipTitle.serviceCode = "lyksc7aq36aedndk";
                            }
                        }
                    }
                    vipRouterData.titleList.add(vipTitle);
                }
                // Fallback selection only. When several tabs arrive selected, they all stay
                // selected.
                if (!selected && !vipRouterData.titleList.isEmpty())
                {
                    vipRouterData.titleList.get(0).isSelected = true;
                }
                // The rename runs only when a non-"0" type was seen, so a list with only "0" keeps
                // "0". isAllVip stays true after vipType changes.
                if (allVipIndex > -1 && allVipIndex < vipRouterData.titleList.size())
                {
                    if (!StringUtils.isEmpty(lastMainType))
                    {
                        VipTitle vipTitle = vipRouterData.titleList.get(allVipIndex);
                        vipTitle.vipType = lastMainType;
                    }
                }
            }
        }

        return vipRouterData;
    }
}
