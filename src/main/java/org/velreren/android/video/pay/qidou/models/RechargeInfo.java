/*
 * Builds the recharge page model from a server JSON response and tolerates missing parts. When the
 * data object is absent it is replaced by an empty one, so each field falls back to optString's
 * empty string or optInt's zero. Amount options become QiDouProduct entries and are followed by
 * one editable custom entry. Pay channels are kept only when their pay type is in the supported
 * set, and product descriptions and recharge limits are copied across. All parsing happens in the
 * JSON constructor; the no-arg constructor leaves the lists and the limit null.
 */
package org.velreren.android.video.pay.qidou.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.pay.common.constants.SupportCommonPayTypes;
import org.velreren.android.video.pay.paytype.PayTypeSupportHelper;
import org.velreren.android.video.pay.paytype.models.PayType;

public class RechargeInfo implements Serializable {
    public String code;
    public String msg;
    public String banner = "";
    public String balance = "";
    public int show_mobile_recharge;
    public String cashier_type;
    public ArrayList<QiDouProduct> amount_list;
    public String rest_balance;
    public List<PayType> channel_list;
    public List<String> product_description;
    public RechargeLimit rechargeLimit;

    public RechargeInfo() {}

    public RechargeInfo(JSONObject jsonObject) {
        parse(jsonObject);
    }

    private void parse(JSONObject jsonObject) {
        code = jsonObject.optString("code");
        msg = jsonObject.optString("msg");
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject == null) {
            dataObject = new JSONObject();
        }
        cashier_type = dataObject.optString("cashier_type");
        rest_balance = dataObject.optString("rest_balance");
        banner = dataObject.optString("banner");
        JSONArray array = dataObject.optJSONArray("amount_list");
        amount_list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject itemObject = array.optJSONObject(i);
                // Null array entries are skipped, but each kept item records its array position,
                // so its index follows the JSON order rather than its place in the list.
                if (itemObject != null) {
                    amount_list.add(parseQidouOrder(itemObject, i));
                }
            }
        }
        // The editable custom-amount entry is always appended last
        JSONObject objectUserRecharge = dataObject.optJSONObject("user_defined");
        QiDouProduct qiDouProduct;
        if (objectUserRecharge != null) {
            // When user_defined is present its fields get the usual parser defaults; otherwise a
            // blank product is used, whose amount is an empty string instead of "-1".
            qiDouProduct = parseQidouOrder(objectUserRecharge, amount_list.size());
        } else {
            qiDouProduct = new QiDouProduct();
        }
        qiDouProduct.canEdit = true;
        // Set to the list position, so three amount items give the custom entry index 3 and a list
        // size of four.
        qiDouProduct.index = amount_list.size();
        amount_list.add(qiDouProduct);
        JSONArray arrayList = dataObject.optJSONArray("channel_list");
        channel_list = new ArrayList<PayType>();
        if (arrayList != null && arrayList.length() > 0) {
            int size_temp = arrayList.length();
            for (int j = 0; j < size_temp; j++) {
                JSONObject channelObject = arrayList.optJSONObject(j);
                String type = channelObject.optString("pay_type");
                // Channels whose pay type is outside QD_PAYMETHODS are dropped; the channel's
                // checked value becomes recommend and by_sort becomes sort.
                if (isSupportPayType(type, cashier_type)) {
                    PayType payType = new PayType();
                    payType.name = channelObject.optString("channel_name");
                    payType.payType = type;
                    payType.recommend = channelObject.optString("checked");
                    payType.sort = channelObject.optInt("by_sort");
                    payType.wallet_balance = channelObject.optString("wallet_balance");
                    payType.cardId = channelObject.optString("card_id");
                    payType.iconUrl = channelObject.optString("icon_url");
                    channel_list.add(payType);
                }
            }
        }
        JSONArray productArray = dataObject.optJSONArray("product_description");
        product_description = new ArrayList<String>();
        if (productArray != null && productArray.length() > 0) {
            final int size_product = productArray.length();
            for (int k = 0; k < size_product; k++) {
                product_description.add(productArray.optString(k));
            }
        }
        show_mobile_recharge = dataObject.optInt("show_mobile_recharge");
        JSONObject objectRule = dataObject.optJSONObject("recharge_limit");
        // Left null when recharge_limit is absent; when it is present, a missing key becomes 0,
        // not the -1 default of RechargeLimit.
        if (objectRule != null) {
            rechargeLimit = new RechargeLimit();
            rechargeLimit.maxLimit = objectRule.optInt("maxLimit");
            rechargeLimit.minLimit = objectRule.optInt("minLimit");
        }
    }

    /**
     * Missing keys default to amount "-1", checked "0", sort 0 and an empty promotion; i is stored
     * as the product's index.
     */
    private QiDouProduct parseQidouOrder(JSONObject itemObject, int i) {
        QiDouProduct qidouProduct = new QiDouProduct();
        qidouProduct.amount = itemObject.optString("amount", "-1");
        qidouProduct.checked = itemObject.optString("checked", "0");
        qidouProduct.bySort = itemObject.optInt("by_sort", 0);
        qidouProduct.sale_promotion = itemObject.optString("sale_promotion");
        qidouProduct.index = i;
        return qidouProduct;
    }

    private static boolean isSupportPayType(String payType, String cashierType) {
        return PayTypeSupportHelper.isSupportPayType(payType, SupportCommonPayTypes.QD_PAYMETHODS);
    }
}
