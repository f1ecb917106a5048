package org.velreren.android.video.pay.commonpayment.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class CashierPayOrderData extends PayBaseModel {
    public String code;
    public String message;
    public String order_code = "";
    public String partner_order_no;
    public String create_time = "";
    public String status = "";
    public String pay_type;
    public String appid = "";
    public String mpackage = "";
    public String prepayid = "";
    public String partnerid = "";
    public String noncestr = "";
    public String timestamp = "";
    public String sign = "";
    public String content = "";
    public String partner = "";
    public String key = "";
    public String pay_center_order_code = "";
    public String data = "";
    public String payData = "";
    public String cardId="";
    public String channelCode="";
    public String channelData="";
    public String channelMsg = "";
    // The older cashier's order answer and pay steps: the WeChat sign url, the QQ sign type, the
    // platform that error reports name, and the pay SDK's last answer.
    public String wxsign_url;
    public String signType;
    public String platform;
    public String errorCode;
    public String errorMsg;
    // The third generation's WeChat sign id, whether the bank-card page shows its offers, and the
    // picked card's fingerprint pay.
    public String pre_entrustweb_id = "";
    public boolean market_display;
    public String isFingerprintOpen = "";
    // The order submit's pre-check (pre_status "SUCCESS" lets the pay on, pre_msg tells why not),
    // its code_result ("1": still being decided), the pay code the wallet pays with, and the
    // product's name and description; each read under its own name.
    public String pre_status;
    public String pre_msg;
    public String code_result;
    public String pay_code;
    public String pay_data_list;
    public String product_name;
    public String product_desc;
    public boolean blackCard;

    public CashierPayOrderData() {
    }

    /** The order the wallet pays: its key, and the pay code as the data handed to the wallet. */
    public CashierPayOrderData(String key, String pay_code) {
        this.key = key;
        this.pay_code = pay_code;
        this.data = pay_code;
    }

    public boolean hasError() {
        return !"A00000".equals(code);
    }

    public String getErrCode() {
        return code;
    }

    public String getErrMsg() {
        return message;
    }

    public boolean isBlackCard() {
        return blackCard;
    }
}
