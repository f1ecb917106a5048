package com.velreren.financesdk.forpay.smallchange.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The order the small-change pay page pays: read from the "data" the cashier sends.
 */
public class OrderInfoModel implements Serializable {
    private String order_code = "";
    private String card_id = "";
    private String mobile = "";
    private int is_wallet_pwd_set;

    public static OrderInfoModel parse(JSONObject json) {
        OrderInfoModel model = new OrderInfoModel();
        model.order_code = json.optString("order_code", "");
        model.card_id = json.optString("card_id", "");
        model.mobile = json.optString("mobile", "");
        model.is_wallet_pwd_set = "1".equals(json.optString("is_wallet_pwd_set", "")) ? 1 : 0;
        return model;
    }

    public String getOrder_code() {
        return order_code;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIs_wallet_pwd_set() {
        return is_wallet_pwd_set;
    }
}
