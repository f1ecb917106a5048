package com.iqiyi.finance.smallchange.plus.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.finance.smallchange.plus.model.UpgradeInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An upgrade step's data: the user's name and id, cards, protocols (name and link) and the
 * step's comments.
 */
public class UpgradeInfoParser extends PayBaseParser<UpgradeInfo> {
    @Nullable
    @Override
    public UpgradeInfo parse(@NonNull JSONObject jsonObject) {
        UpgradeInfo info = new UpgradeInfo();
        info.code = jsonObject.optString("code", "");
        info.msg = jsonObject.optString("msg", "");
        JSONObject data = jsonObject.optJSONObject("data");
        info.protocolMap = new ArrayList<>();
        if (data != null) {
            info.title = data.optString("title", "");
            info.cards = UpgradeParsers.readCards(data);
            JSONArray protocols = data.optJSONArray("protocol");
            if (protocols != null) {
                for (int i = 0; i < protocols.length(); i++) {
                    JSONObject item = protocols.optJSONObject(i);
                    if (item != null) {
                        UpgradeInfo.ProtocolEntry entry = new UpgradeInfo.ProtocolEntry();
                        entry.key = item.optString("name", "");
                        entry.value = item.optString("url", "");
                        info.protocolMap.add(entry);
                    }
                }
            }
            info.idName = data.optString("idName", "");
            info.idNo = data.optString("idNo", "");
            info.content = data.optString("content", "");
            info.nameComment = data.optString("nameComment", "");
            info.mobileComment = data.optString("mobileComment", "");
            info.supportBankComment = data.optString("supportBankComment", "");
            info.isSetPwd = data.optString("isSetPwd", "");
            info.goBackIcon = data.optString("goBackIcon", "");
            info.goBackComment = data.optString("goBackComment", "");
            info.reg_mobile = data.optString("reg_mobile", "");
        }
        return info;
    }
}
