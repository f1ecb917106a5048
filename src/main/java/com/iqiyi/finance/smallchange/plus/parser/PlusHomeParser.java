/*
 * Builds a PlusHomeModel for the wallet home page from a server response. The top-level code and
 * msg are read first. The data object then supplies page fields and up to three optional sections,
 * notLogin, wallet and qiyiWallet, each turned into its own sub-model or left null when its key is
 * absent. Product lists go through parseProductModel for the first two sections and through
 * parseQiyiWalletProductModel for qiyiWallet, so the shared Product type gets different fields
 * filled depending on the section.
 */
package com.iqiyi.finance.smallchange.plus.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.finance.smallchange.plus.model.BasePlusHomeWalletModel;
import com.iqiyi.finance.smallchange.plus.model.PlusHomeModel;
import com.iqiyi.finance.smallchange.plus.model.PlusHomeNotLoginModel;
import com.iqiyi.finance.smallchange.plus.model.PlusHomeQiyiWalletModel;
import com.iqiyi.finance.smallchange.plus.model.PlusHomeWalletModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 零钱plus首页解析
 */

public class PlusHomeParser extends PayBaseParser<PlusHomeModel> {
    @Nullable
    @Override
    public PlusHomeModel parse(@NonNull JSONObject json) {
        PlusHomeModel model = new PlusHomeModel();
        // code and msg are set before data is examined, so a response without data still yields a
        // model whose code and msg the caller can check.
        model.code = readString(json, "code");
        model.msg = readString(json, "msg");

        JSONObject data = readObj(json, "data");
        // Without a data object none of the page fields or sections below are assigned, and the
        // model comes back with only code and msg read.
        if (data != null) {
            model.title = readString(data, "title");
            model.isLogin = readString(data, "isLogin");
            model.status = readString(data, "status");
            // buttonContent is the one page field read as a list of strings rather than a single
            // string.
            model.buttonContent = parseArrayToListString(data, "buttonContent");
            model.activityContent = readString(data, "activityContent");
            model.isSetPwd = readString(data, "isSetPwd");

            //未登录
            JSONObject nJson = data.optJSONObject("notLogin");
            // Starts as null so model.notLogin stays null when the response has no notLogin
            // object; optJSONObject also returns null for a value that is not an object.
            PlusHomeNotLoginModel notLoginModel = null;
            if (nJson != null) {
                notLoginModel = new PlusHomeNotLoginModel();
                notLoginModel.walletIcon = readString(nJson, "walletIcon");
                notLoginModel.productFeature = readString(nJson, "productFeature");
                notLoginModel.securityReminding = readString(nJson, "securityReminding");
                notLoginModel.productIntroductionUrl = readString(nJson, "productIntroductionUrl");

                JSONArray productJsonArr = readArr(nJson, "products");
                if (productJsonArr != null) {
                    // The list is sized to the array length, but entries that parse to null are
                    // skipped, so it can end up shorter; with no products array the field is never
                    // assigned.
                    notLoginModel.products = new ArrayList<>(productJsonArr.length());
                    for (int i = 0; i < productJsonArr.length(); i++) {
                        JSONObject productJson = readObj(productJsonArr, i);
                        BasePlusHomeWalletModel.Product p = parseProductModel(productJson);
                        if (p != null) {
                            notLoginModel.products.add(p);
                        }
                    }
                }
            }
            model.notLogin = notLoginModel;

            JSONObject wJson = data.optJSONObject("wallet");
            // Same pattern as notLogin: null unless a wallet object is present, with extra
            // balance, card and trade-detail fields read as strings.
            PlusHomeWalletModel walletModel = null;
            if (wJson != null) {
                walletModel = new PlusHomeWalletModel();
                walletModel.title = readString(wJson, "title");
                walletModel.balance = readString(wJson, "balance");
                walletModel.walletIcon = readString(wJson, "walletIcon");
                walletModel.productFeature = readString(wJson, "productFeature");
                walletModel.securityReminding = readString(wJson, "securityReminding");
                walletModel.jumpToCardInfo = readString(wJson, "jumpToCardInfo");
                walletModel.tradeDetailUrl = readString(wJson, "tradeDetailUrl");
                walletModel.productIntroductionUrl = readString(wJson, "productIntroductionUrl");

                JSONArray productJsonArr = readArr(wJson, "products");
                if (productJsonArr != null) {
                    walletModel.products = new ArrayList<>(productJsonArr.length());
                    for (int i = 0; i < productJsonArr.length(); i++) {
                        JSONObject productJson = readObj(productJsonArr, i);
                        BasePlusHomeWalletModel.Product p = parseProductModel(productJson);
                        if (p != null) {
                            walletModel.products.add(p);
                        }
                    }
                }
            }
            model.wallet = walletModel;

            //奇艺钱包
            JSONObject qJson = data.optJSONObject("qiyiWallet");
            // qiyiWallet carries its totals, profit text, notice and links as strings; nothing
            // here converts them to numbers.
            PlusHomeQiyiWalletModel qiyiModel = null;
            if (qJson != null) {
                qiyiModel = new PlusHomeQiyiWalletModel();
                qiyiModel.totalPrincipal = readString(qJson, "totalPrincipal");
                qiyiModel.totalPrincipalText = readString(qJson, "totalPrincipalText");
                qiyiModel.totalVipDays = readString(qJson, "totalVipDays");
                qiyiModel.totalVipDaysText = readString(qJson, "totalVipDaysText");
                qiyiModel.sumProfit = readString(qJson, "sumProfit");
                qiyiModel.sumProfitText = readString(qJson, "sumProfitText");
                qiyiModel.totalPrincipalUrl = readString(qJson, "totalPrincipalUrl");
                qiyiModel.totalVipDaysUrl = readString(qJson, "totalVipDaysUrl");
                qiyiModel.sumProfitUrl = readString(qJson, "sumProfitUrl");
                qiyiModel.notice = readString(qJson, "notice");
                qiyiModel.noticeUrl = readString(qJson, "noticeUrl");
                qiyiModel.profitRemind = readString(qJson, "profitRemind");
                qiyiModel.securityReminding = readString(qJson, "securityReminding");

                JSONArray productJsonArr = readArr(qJson, "products");
                if (productJsonArr != null) {
                    qiyiModel.products = new ArrayList<>(productJsonArr.length());
                    for (int i = 0; i < productJsonArr.length(); i++) {
                        JSONObject productJson = readObj(productJsonArr, i);
                        // Unlike the other two sections, qiyiWallet products use
                        // parseQiyiWalletProductModel, which fills name, balance, profit and id
                        // instead of the icon.
                        BasePlusHomeWalletModel.Product p = parseQiyiWalletProductModel(productJson);
                        if (p != null) {
                            qiyiModel.products.add(p);
                        }
                    }
                }

                // These three links are read after the product loop; the order does not matter
                // because each reads an independent key.
                qiyiModel.tradeDetailUrl = readString(qJson, "tradeDetailUrl");
                qiyiModel.productIntroductionUrl = readString(qJson, "productIntroductionUrl");
                qiyiModel.accountInfoUrl = readString(qJson, "accountInfoUrl");
            }
            model.qiyiWallet = qiyiModel;
        }

        return model;
    }

    /**
     * Fills only icon, title and description of a Product; returns null for a null element so the
     * callers' loops can skip it.
     */
    public BasePlusHomeWalletModel.Product parseProductModel(JSONObject json) {
        if (json == null)
            return null;
        BasePlusHomeWalletModel.Product product = new BasePlusHomeWalletModel.Product();
        product.productIcon = readString(json, "productIcon");
        product.productTitle = readString(json, "productTitle");
        product.productDescription = readString(json, "productDescription");
        return product;
    }


    /**
     * Fills name, title, balance, profit, description and id of a Product; the JSON key productId
     * is stored in the productID field, and a null element yields null.
     */
    public BasePlusHomeWalletModel.Product parseQiyiWalletProductModel(JSONObject  json) {
        if (json == null)
            return null;
        BasePlusHomeWalletModel.Product product = new BasePlusHomeWalletModel.Product();
        product.productName = readString(json, "productName");
        product.productTitle = readString(json, "productTitle");
        product.productBalance = readString(json, "productBalance");
        product.productProfit = readString(json, "productProfit");
        product.productDescription = readString(json, "productDescription");
        product.productID = readString(json, "productId");
        return product;
    }

}
