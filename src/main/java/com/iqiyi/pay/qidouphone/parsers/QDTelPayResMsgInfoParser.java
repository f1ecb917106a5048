/*
 * Parses the pay request response into a QiDouPayInfo. code and message come from the top level,
 * order fields from "data", and content plus signing fields from "data.business_data". Any part
 * that is missing leaves the matching fields at their initial values.
 */
package com.iqiyi.pay.qidouphone.parsers;

import androidx.annotation.NonNull;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.qidouphone.models.QiDouPayInfo;

import org.json.JSONObject;

public class QDTelPayResMsgInfoParser extends PayBaseParser<QiDouPayInfo> {

    @Override
    public QiDouPayInfo parse(@NonNull JSONObject json) {

        QiDouPayInfo payInfo = new QiDouPayInfo();

        payInfo.code = readString(json,"code");
        payInfo.message = readString(json,"message");

        // With no data object, pay_center_order_code and pay_type stay null, and the other fields
        // keep "".
        JSONObject data = readObj(json,"data");
        if(data != null){
            payInfo.pay_center_order_code = readString(data,"pay_center_order_code");
            payInfo.pay_type = readString(data,"pay_type");
            payInfo.create_time = readString(data,"create_time");
            payInfo.status = readString(data,"status");
            payInfo.partner_order_no = readString(data,"partner_order_no");
            payInfo.mobile = readString(data,"mobile");

            // business_data sits inside data, so it is read only when data exists.
            JSONObject business_data = readObj(data,"business_data");
            if(business_data != null){
                payInfo.content = readString(business_data,"content");
                payInfo.appid = readString(business_data,"appid");

                // The JSON key is "package", a Java keyword, so the model stores it in mpackage.
                payInfo.mpackage = readString(business_data,"package");
                payInfo.prepayid = readString(business_data,"prepayid");
                payInfo.partnerid = readString(business_data,"partnerid");
                payInfo.noncestr = readString(business_data,"noncestr");
                payInfo.timestamp = readString(business_data,"timestamp");
                payInfo.sign = readString(business_data,"sign");
            }

        }

        return payInfo;
    }

}
