package com.iqiyi.finance.smallchange.plus.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.finance.smallchange.plus.model.VerifiedUser;

import org.json.JSONObject;

/**
 * The name and id check's answer: status 1 passed (with the card step's data), 2 refused (with
 * the field in error).
 */
public class VerifiedUserParser extends PayBaseParser<VerifiedUser> {
    @Nullable
    @Override
    public VerifiedUser parse(@NonNull JSONObject jsonObject) {
        VerifiedUser user = new VerifiedUser();
        user.code = jsonObject.optString("code", "");
        user.msg = jsonObject.optString("msg", "");
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            user.title = data.optString("title", "");
            user.status = data.optInt("status");
            user.description = data.optString("description", "");
            user.content = data.optString("content", "");
            user.supportBankComment = data.optString("supportBankComment", "");
            user.mobileComment = data.optString("mobileComment", "");
            user.errorItem = data.optString("errorItem", "");
            user.goBackIcon = data.optString("goBackIcon", "");
            user.goBackComment = data.optString("goBackComment", "");
            user.reg_mobile = data.optString("reg_mobile", "");
            user.cards = UpgradeParsers.readCards(data);
        }
        return user;
    }
}
