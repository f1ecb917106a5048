package com.iqiyi.finance.smallchange.plus.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.finance.smallchange.plus.model.ProfitItem;
import com.iqiyi.finance.smallchange.plus.model.QiyiWalletInfoModel;
import com.iqiyi.finance.smallchange.plus.model.WalletInfoModel;
import com.iqiyi.finance.smallchange.plus.model.WalletPlusIndexData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The plus index page's answer: status, balance, button, links, and the wallet (before) or the
 * upgraded wallet (after) block.
 */
public class WalletPlusIndexParser extends PayBaseParser<WalletPlusIndexData> {
    @Nullable
    @Override
    public WalletPlusIndexData parse(@NonNull JSONObject jsonObject) {
        WalletPlusIndexData model = new WalletPlusIndexData();
        model.code = jsonObject.optString("code", "");
        model.msg = jsonObject.optString("msg", "");
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return model;
        }
        model.isSetPwd = data.optBoolean("isSetPwd");
        model.buttonVal = data.optString("buttonVal", "");
        model.buttonComment = data.optString("buttonComment", "");
        model.balance = data.optLong("balance");
        model.status = data.optString("status", "");
        model.isNeedConfirmCert = data.optString("isNeedConfirmCert", "");
        model.balanceRecordUrl = data.optString("balanceRecordUrl", "");
        model.walletDetailUrl = data.optString("walletDetailUrl", "");
        model.introduceUrl = data.optString("introduceUrl", "");
        model.title = data.optString("title", "");
        model.profitRecordUrl = data.optString("profitRecordUrl", "");
        model.qiyiWalletAccountUrl = data.optString("qiyiWalletAccountUrl", "");
        JSONObject wallet = data.optJSONObject("walletInfo");
        if (wallet != null) {
            WalletInfoModel info = new WalletInfoModel();
            info.imageUrl = wallet.optString("imageUrl", "");
            info.jumpUrl = wallet.optString("jumpUrl", "");
            info.detailTitle = wallet.optString("detailTitle", "");
            info.itemInfos = strings(wallet.optJSONArray("itemInfos"));
            info.itemSubInfos = strings(wallet.optJSONArray("itemSubInfos"));
            info.itemIconUrls = strings(wallet.optJSONArray("itemIconUrls"));
            model.walletInfo = info;
        }
        JSONObject qiyiWallet = data.optJSONObject("qiyiWalletInfo");
        if (qiyiWallet != null) {
            QiyiWalletInfoModel info = new QiyiWalletInfoModel();
            info.imageUrl = qiyiWallet.optString("imageUrl", "");
            info.activityInfo = qiyiWallet.optString("activityInfo", "");
            info.profitItems = new ArrayList<>();
            JSONArray items = qiyiWallet.optJSONArray("profitItems");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null) {
                        ProfitItem profit = new ProfitItem();
                        profit.iconUrl = item.optString("iconUrl", "");
                        profit.productName = item.optString("productName", "");
                        profit.profitValue = item.optString("profitValue", "");
                        profit.profitSuffix = item.optString("profitSuffix", "");
                        profit.tips = item.optString("tips", "");
                        profit.sharedState = item.optInt("sharedState", -1);
                        info.profitItems.add(profit);
                    }
                }
            }
            model.qiyiWalletInfo = info;
        }
        return model;
    }

    /** Every list the page reads by index: three values give three entries, missing ones "". */
    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i, ""));
            }
        }
        return list;
    }
}
