package com.iqiyi.commoncashier.model;

import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.paytype.parser2.PayTypeParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;
import org.velreren.android.video.pay.qidou.models.RechargeLimit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The coin cashier's data (cashier_type "qidou"): the amounts, the pay channels (with the wallet's
 * balance and limit), the descriptions, the phone-pay switch, the recharge limits and the wallet.
 * Code and msg come from the top level, the rest from "data".
 */
public class RechargeInfo implements Serializable {
    public String code;
    public String msg;
    public String cashier_type;
    public String rest_balance;
    public String banner = "";
    public ArrayList<QiDouProduct> amount_list;
    public List<PayType> channel_list;
    public List<String> product_description;
    public int show_mobile_recharge;
    public RechargeLimit rechargeLimit;
    public WalletInfo mWalletInfo;
    /** The "wallet_info" object as it came, handed on to the wallet pay. */
    public String walletInfo = "";
    public boolean market_display;
    public String actCode = "";

    public static class WalletInfo implements Serializable {
        public String isFingerprintOpen = "";
        public String isPasswordSet = "";
        public String walletBalance = "";
    }

    public RechargeInfo() {
    }

    public RechargeInfo(JSONObject jsonObject) {
        code = jsonObject.optString("code");
        msg = jsonObject.optString("msg");
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        cashier_type = data.optString("cashier_type");
        rest_balance = data.optString("rest_balance");
        banner = data.optString("banner");
        market_display = data.optBoolean("market_display");
        actCode = data.optString("act_code");

        amount_list = new ArrayList<>();
        JSONArray array = data.optJSONArray("amount_list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject value = array.optJSONObject(i);
                if (value != null) {
                    amount_list.add(parseProduct(value, i));
                }
            }
        }

        // The channels read as the balance pay types: the wallet carries its balance and limit.
        channel_list = PayTypeParser.parseByType(data.optJSONArray("channel_list"), 15);
        if (channel_list == null) {
            channel_list = new ArrayList<>();
        }

        product_description = new ArrayList<>();
        array = data.optJSONArray("product_description");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                product_description.add(array.optString(i));
            }
        }

        show_mobile_recharge = data.optInt("show_mobile_recharge");
        JSONObject limit = data.optJSONObject("recharge_limit");
        if (limit != null) {
            rechargeLimit = new RechargeLimit();
            rechargeLimit.maxLimit = limit.optInt("maxLimit");
            rechargeLimit.minLimit = limit.optInt("minLimit");
        }
        JSONObject wallet = data.optJSONObject("wallet_info");
        if (wallet != null) {
            walletInfo = wallet.toString();
            mWalletInfo = new WalletInfo();
            mWalletInfo.isFingerprintOpen = wallet.optString("is_fp_open");
            mWalletInfo.isPasswordSet = wallet.optString("is_pwd_set");
            mWalletInfo.walletBalance = wallet.optString("wallet_balance");
        }
    }

    private QiDouProduct parseProduct(JSONObject value, int index) {
        QiDouProduct product = new QiDouProduct();
        product.amount = value.optString("amount", "-1");
        product.checked = value.optString("checked", "0");
        product.bySort = value.optInt("by_sort", 0);
        product.sale_promotion = value.optString("sale_promotion");
        product.index = index;
        return product;
    }
}
