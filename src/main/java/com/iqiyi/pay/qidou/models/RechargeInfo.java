/*
 * Holds a parsed recharge-info response. The JSON constructor reads code and msg from the top
 * level, then everything else from the nested data object, and treats a missing data object as
 * empty. Amount tiers become QiDouProduct entries indexed by their JSON position and are always
 * followed by one editable user-defined tier. Channels are kept only when their pay type is
 * Qidou-supported and available, while descriptions, the recharge limit and the wallet info are
 * copied as given. The no-argument constructor leaves every list null.
 */
package com.iqiyi.pay.qidou.models;

import org.velreren.android.video.pay.qidou.models.QiDouProduct;
import org.velreren.android.video.pay.qidou.models.RechargeLimit;

import androidx.annotation.NonNull;

import com.iqiyi.pay.common.constants.SupportCommonPayTypes;
import com.iqiyi.pay.paytype.PayTypeSupportHelper;
import com.iqiyi.pay.paytype.models.PayType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeInfo implements Serializable {
    public String code;
    public String msg;
    public String cashier_type;
    public String rest_balance;
    public String banner = "";
    /**
     * Stays at its empty default, because parse never writes it.
     */
    public String balance = "";
    /**
     * After a JSON parse the last entry is always the editable user-defined tier.
     */
    public ArrayList<QiDouProduct> amount_list;
    public List<PayType> channel_list;
    public List<String> product_description;
    public int show_mobile_recharge;
    /**
     * Stays null when the response has no recharge_limit object.
     */
    public RechargeLimit rechargeLimit;  //钱包支付限额
    /**
     * Stays null when the response has no wallet_info object.
     */
    public WalletInfo mWalletInfo;

    public static class WalletInfo implements Serializable {
        public String isFingerprintOpen = "";
        public String isPasswordSet = "";
        public String walletBalance = "";
    }

    public RechargeInfo(JSONObject jsonObject) {
        super();
        parse(jsonObject);
    }

    public RechargeInfo() {
    }

    private void parse(JSONObject data) {
        code = data.optString("code");
        msg = data.optString("msg");

        // The variable now points at the nested data object; if it is missing, an empty object
        // takes its place, so the reads below return their defaults and the lists come out empty
        // except for the custom tier.
        data = data.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        cashier_type = data.optString("cashier_type");
        rest_balance = data.optString("rest_balance");
        banner = data.optString("banner");

        JSONArray array = data.optJSONArray("amount_list");
        amount_list = new ArrayList<QiDouProduct>();
        int len = 0;
        if (null != array && ((len = array.length()) > 0)) {

            for (int i = 0; i < len; i++) {
                JSONObject value = array.optJSONObject(i);
                // Entries that are not objects are skipped, but i still counts them, so an index
                // can run ahead of the list position: with a null at 0, the next product is stored
                // at position 0 with index 1.
                if (null != value) {
                    QiDouProduct order = parseQidouOrder(value, i);
                    amount_list.add(order);
                }
            }
        }

        JSONObject userDefined = data.optJSONObject("user_defined");
        QiDouProduct orderUserDefined;
        if (userDefined != null) {
            // Parsed with the next list position as its index; canEdit and index are set again
            // below either way, so a missing user_defined still gives an empty editable tier. With
            // three parsed tiers, the custom tier gets index 3.
            orderUserDefined = parseQidouOrder(userDefined, amount_list.size());
        } else {
            orderUserDefined = new QiDouProduct();
        }
        //getUserDefined  Json   to  order
        orderUserDefined.canEdit = true;
        orderUserDefined.index = amount_list.size();

        amount_list.add(orderUserDefined);


        array = data.optJSONArray("channel_list");
        channel_list = new ArrayList<PayType>();
        if (null != array && (len = array.length()) > 0) {

            for (int i = 0; i < len; i++) {
                JSONObject value = array.optJSONObject(i);
                String payType = value.optString("pay_type");
                // Types outside the Qidou set are dropped before a PayType is built, and
                // unavailable ones after; the kept channels follow the response order.
                if (!isSupportPayType(payType, cashier_type)) {
                    continue;
                }

                PayType type = new PayType();
                type.name = value.optString("channel_name");
                type.payType = payType;
                type.recommend = value.optString("checked");
                type.sort = value.optInt("by_sort");
                type.wallet_balance = value.optString("wallet_balance");
                type.cardId = value.optString("card_id");
                type.iconUrl = value.optString("icon_url");
                if (!PayTypeSupportHelper.unavailablePayType(type.payType)) {
                    channel_list.add(type);
                }
            }
        }

        array = data.optJSONArray("product_description");
        product_description = new ArrayList<String>();
        if (null != array && (len = array.length()) > 0) {

            for (int i = 0; i < len; i++) {
                // Every position is added, so the descriptions keep the response's order and
                // count.
                String productdsc = array.optString(i);
                product_description.add(productdsc);
            }
        }

        show_mobile_recharge = data.optInt("show_mobile_recharge");
        //充值钱包支付钱包限额
        JSONObject limitJsonObj = data.optJSONObject("recharge_limit");
        if (limitJsonObj != null) {
            rechargeLimit = new RechargeLimit();
            // optInt gives 0 when a limit is missing or not numeric.
            rechargeLimit.maxLimit = limitJsonObj.optInt("maxLimit");
            rechargeLimit.minLimit = limitJsonObj.optInt("minLimit");
        }

        JSONObject walletJsonObj = data.optJSONObject("wallet_info");
        if (walletJsonObj != null) {
            mWalletInfo = new WalletInfo();
            mWalletInfo.isFingerprintOpen = walletJsonObj.optString("is_fp_open");
            mWalletInfo.isPasswordSet = walletJsonObj.optString("is_pwd_set");
            mWalletInfo.walletBalance = walletJsonObj.optString("wallet_balance");
        }
    }

    /**
     * 解析单个奇豆充值档位
     */
    private QiDouProduct parseQidouOrder(@NonNull JSONObject value, int index) {
        QiDouProduct product = new QiDouProduct();
        // When a key is absent, amount defaults to "-1", checked to "0" and by_sort to 0.
        product.amount = value.optString("amount", "-1");
        product.checked = value.optString("checked", "0");
        product.bySort = value.optInt("by_sort", 0);
        product.sale_promotion = value.optString("sale_promotion");
        product.index = index;
        return product;
    }

    /**
     * 是否支持该项支付方式
     */
    private static boolean isSupportPayType(String payType, String FUSION_CASHIERTYPE_BO_PAY) {
        // Checks payType against the Qidou method set SupportCommonPayTypes.QD_PAYMETHODS.
        boolean isSupport = PayTypeSupportHelper.isSupportPayType(payType, SupportCommonPayTypes.QD_PAYMETHODS);
        return isSupport;
    }

}
