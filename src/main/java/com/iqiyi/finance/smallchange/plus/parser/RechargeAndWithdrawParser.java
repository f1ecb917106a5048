/*
 * Builds the recharge-and-withdraw page model from a server response. The top-level code and msg
 * are read first; the data object then supplies type and two optional sections, recharge and
 * withdraw, each built only when its object is present. Both sections share parseProduct for their
 * product lists, which in turn calls parseProtocol for each product's nested protocol object.
 */
package com.iqiyi.finance.smallchange.plus.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.finance.smallchange.plus.model.RechargeAndWithdrawHomeModel;
import com.iqiyi.finance.smallchange.plus.model.RechargeAndWithdrawProductModel;
import com.iqiyi.finance.smallchange.plus.model.RechargeModel;
import com.iqiyi.finance.smallchange.plus.model.WithdrawModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 零钱plus充值和提现解析
 */

public class RechargeAndWithdrawParser extends PayBaseParser<RechargeAndWithdrawHomeModel> {

    @Nullable
    @Override
    public RechargeAndWithdrawHomeModel parse(@NonNull JSONObject json) {
        RechargeAndWithdrawHomeModel model = new RechargeAndWithdrawHomeModel();
        model.code = readString(json, "code");
        model.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if(data != null){
            // type is kept as a raw string; the parser does not check which section it points to.
            model.type = readString(data,"type");

            JSONObject rJson = readObj(data, "recharge");
            // model.recharge is assigned only inside this branch, so it is left untouched when the
            // response has no recharge object.
            if(rJson != null){
                RechargeModel rechargeModel = new RechargeModel();
                rechargeModel.title = readString(rJson,"title");
                rechargeModel.bankName = readString(rJson,"bankName");
                rechargeModel.cardNum = readString(rJson,"cardNum");
                rechargeModel.bankIcon = readString(rJson,"bankIcon");
                rechargeModel.isPwdSet = readString(rJson,"isPwdSet");
                rechargeModel.chooseProduct = readString(rJson,"chooseProduct");

                JSONArray product = readArr(rJson, "products");
                // Products that parse to null are skipped, so the list can be shorter than the
                // JSON array; without a products array the field is never assigned.
                if (product != null) {
                    rechargeModel.products = new ArrayList<>(product.length());
                    for (int i = 0; i < product.length(); i++) {
                        JSONObject productJson = readObj(product, i);
                        RechargeAndWithdrawProductModel p = parseProduct(productJson);
                        if (p != null) {
                            rechargeModel.products.add(p);
                        }
                    }
                }

                model.recharge = rechargeModel;
            }

            JSONObject wJson = readObj(data, "withdraw");
            if(wJson != null){
                WithdrawModel withdrawModel = new WithdrawModel();
                withdrawModel.title = readString(wJson,"title");
                withdrawModel.bankName = readString(wJson,"bankName");
                withdrawModel.cardNum = readString(wJson,"cardNum");
                withdrawModel.withdrawInfo = readString(wJson,"withdrawInfo");
                withdrawModel.isPwdSet = readString(wJson,"isPwdSet");
                withdrawModel.chooseProduct = readString(wJson,"chooseProduct");

                JSONArray product = readArr(wJson, "products");
                if (product != null) {
                    withdrawModel.products = new ArrayList<>(product.length());
                    for (int i = 0; i < product.length(); i++) {
                        JSONObject productJson = readObj(product, i);
                        RechargeAndWithdrawProductModel p = parseProduct(productJson);
                        if (p != null) {
                            withdrawModel.products.add(p);
                        }
                    }
                }

                // model.withdraw is set before the predicted-income fields are filled; the later
                // writes still show through model.withdraw because both refer to the same object.
                model.withdraw = withdrawModel;
                withdrawModel.predictTip = readString(wJson,"predictTip");
                // The predicted fees are read as long values through readLong, while their tip
                // texts stay strings.
                withdrawModel.predictFee = readLong(wJson, "predictFee");
                withdrawModel.predictTotalTip = readString(wJson,"predictTotalTip");
                withdrawModel.predictTotalFee = readLong(wJson, "predictTotalFee");
            }
        }

        return model;
    }
    /**
     * Builds one product entry: identifiers and tips as strings; quota, minimum, maximum, balance
     * and activity amounts as longs; plus an optional protocol. Returns null for a null element so
     * callers drop it.
     */
    public RechargeAndWithdrawProductModel parseProduct(JSONObject json) {
        if (json == null)
            return null;
        RechargeAndWithdrawProductModel product = new RechargeAndWithdrawProductModel();
        product.productId = readString(json, "productId");
        product.productName = readString(json, "productName");
        product.checked = readString(json, "checked");
        product.singleQuota = readLong(json, "singleQuota");
        product.inputTip = readString(json, "inputTip");
        product.productDesc = readString(json, "productDesc");
        product.minRechargeFee = readLong(json, "minRechargeFee");
        product.maxWithdrawFee = readLong(json, "maxWithdrawFee");
        product.productBalance = readLong(json, "productBalance");
        product.lessFeeTip = readString(json, "lessFeeTip");
        product.activityFee = readLong(json, "activityFee");
        product.popupComment = readString(json, "popupComment");

        // If readObj yields null here, parseProtocol returns null and product.protocol is left
        // null.
        JSONObject protocolJson = readObj(json,"protocol");
        product.protocol = parseProtocol(protocolJson);
        return product;
    }
    /**
     * Reads the protocol's name, url and checked flag, with the flag kept as a string like
     * product.checked.
     */
    public RechargeAndWithdrawProductModel.ProductProtocol parseProtocol(JSONObject json) {
        if (json == null)
            return null;
        RechargeAndWithdrawProductModel.ProductProtocol protocol = new RechargeAndWithdrawProductModel.ProductProtocol();
        protocol.protocolName = readString(json, "protocolName");
        protocol.protocolUrl = readString(json, "protocolUrl");
        protocol.checked = readString(json, "checked");
        return protocol;
    }
}
