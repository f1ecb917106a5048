/*
 * Parses the payment check response into a CashierPayResultInternal. It copies code and message
 * and, when a data object exists, the order, fee and time fields through setters plus two boolean
 * flags.
 */
package org.velreren.android.video.pay.commonpayment.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class CashierPayResultParser extends PayBaseParser<CashierPayResultInternal>
{

    @Override
    public CashierPayResultInternal parse(JSONObject json) {
        CashierPayResultInternal result = new CashierPayResultInternal();
        result.setCode(readString(json, "code"));
        result.setMessage(readString(json, "message"));
        // Whether msg is present decides, not what it contains: a reply with message "ok" and msg
        // "" ends with an empty message.
        if(json.has("msg")){
            result.setMessage(readString(json, "msg"));
        }
        JSONObject data = readObj(json, "data");
        if(data != null){
            result.setUid(readString(data, "uid"));
            result.setService_id(readString(data, "service_id"));
            result.setSubject(readString(data, "subject"));
            result.setPid(readString(data, "pid"));
            result.setPay_time(readString(data, "pay_time"));
            result.setOrder_code(readString(data, "order_code"));
            result.setOrder_status(readString(data, "order_status"));
            result.setFee(readString(data, "fee"));
            result.setUpdate_time(readString(data, "update_time"));
            result.setExtra_common_param(readString(data, "extra_common_param"));
            result.setPay_type(readString(data, "pay_type"));
            result.setTrade_code(readString(data, "trade_code"));
            result.setCreate_time(readString(data, "create_time"));
            result.setReal_fee(readString(data, "real_fee"));
            result.setPartner(readString(data, "partner"));
            result.setPartner_order_no(readString(data, "partner_order_no"));
            result.setMobile(readString(data, "mobile"));
            // These are the only reads here that pass an explicit true to readBoolean. Every other
            // field is read as a string.
            result.is_pwd_set = readBoolean(data, "is_pwd_set", true);
            result.is_fp_open = readBoolean(data, "is_fp_open", true);
        }

        return result;
    }

}
