/*
 * Reads a promotion response into a WPromotionalInfoModel: code and msg from the top level, and
 * discount, phone binding, display flag, user name, access token and notices from data. It matches
 * the offer-and-gift parser without the gift fields.
 */
package com.iqiyi.pay.wallet.bankcard.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.bankcard.models.WPromotionalInfoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WPromotionalInfoParser extends PayBaseParser<WPromotionalInfoModel> {
    @Nullable
    @Override
    public WPromotionalInfoModel parse(@NonNull JSONObject jsonObject) {
        WPromotionalInfoModel offerModel = new WPromotionalInfoModel();
        offerModel.code = readString(jsonObject, "code");
        offerModel.msg = readString(jsonObject, "msg");
        JSONObject object = readObj(jsonObject, "data");
        if (object != null) {
            offerModel.off_price = readInt(object, "off_price");
            offerModel.has_off = readBoolean(object, "has_off", false);

            offerModel.hasBindTel = readBoolean(object, "bindMobile", false);
            // Flags fall back to false; display keeps its key name here rather than mapping to
            // isShowPromotionNotice.
            offerModel.display = readBoolean(object, "display", false);
            offerModel.userName = readString(object, "userName");
            offerModel.accessToken = readString(object, "accessToken");

            JSONArray array = readArr(object, "docs");
            // noticeList stays null without docs and otherwise gets one entry per array element,
            // so two docs give a list of size two.
            if (array != null) {
                offerModel.noticeList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    offerModel.noticeList.add(array.optString(i));
                }
            }
        }
        return offerModel;
    }
}
