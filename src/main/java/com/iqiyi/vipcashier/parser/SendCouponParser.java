/*
 * Turns a coupon-gift JSON response into a SendCoupon, or returns null unless the code is "A00000"
 * and a data object with a non-empty giftInfo string is present. The giftInfo text is not nested
 * JSON but a brace-wrapped list of key=value pairs. The braces are stripped, the text is split on
 * commas and then on "=", and the end_time, fee and product values are copied onto the model.
 * Other keys are ignored.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.PayUtils;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.model.SendCoupon;

import org.json.JSONObject;

public class SendCouponParser extends PayBaseParser<SendCoupon>{
    @Nullable
    @Override
    public SendCoupon parse(@NonNull JSONObject jsonObject) {
        SendCoupon sendCoupon = new SendCoupon();
        String code = readString(jsonObject, "code");
        if ("A00000".equals(code)) {
            JSONObject dataObj = readObj(jsonObject, "data");
            if (dataObj != null) {
                // giftInfo has the form {key=value, key=value, ...}
                String giftInfo = readString(dataObj,"giftInfo");
                // Only one leading brace is removed. "{}" becomes "}" here and is then emptied, so
                // an empty map ends as an empty string and the parse returns null at the emptiness
                // check.
                if (giftInfo.startsWith("{") && giftInfo.length() > 1){
                    giftInfo = giftInfo.substring(1);
                    if("}".equals(giftInfo)){
                        giftInfo = "";
                    }
                }
                if (giftInfo.endsWith("}") && giftInfo.length() > 1){
                    giftInfo = giftInfo.substring(0,giftInfo.length() - 1);
                }

                if(!PayUtils.isEmpty(giftInfo)){
                    // A string made only of commas splits into a zero-length array, because Java
                    // drops trailing empty strings, and that takes the null branch below.
                    String[] keyValues = giftInfo.split(",");
                    if(keyValues != null && keyValues.length > 0){
                        for(String keyValueInfo : keyValues){
                            String[] data = keyValueInfo.split("=");
                            // Pairs without exactly one "=" are skipped: "fee=" splits into one
                            // part and "a=b=c" into three, so neither sets a field. For " fee = 10
                            // " the trimmed parts give fee "10". If a key repeats, the last pair
                            // wins.
                            if(data != null && data.length == 2){
                                if(data[0] != null){
                                    data[0] = data[0].trim();
                                }
                                if(data[1] != null){
                                    data[1] = data[1].trim();
                                }

                                if(!PayUtils.isEmpty(data[0])){
                                    if(data[0].equals("end_time")){
                                        sendCoupon.end_time = data[1];
                                    }
                                }

                                if(!PayUtils.isEmpty(data[0])){
                                    if(data[0].equals("fee")){
                                        sendCoupon.fee = data[1];
                                    }
                                }

                                if(!PayUtils.isEmpty(data[0])){
                                    if(data[0].equals("product")){
                                        sendCoupon.product = data[1];
                                    }
                                }
                            }
                        }


                    }else{
                        return null;
                    }
                }else{
                    return null;
                }
            }else{
                return null;
            }
        }else{
            return null;
        }

        return sendCoupon;
    }
}
