/*
 * Parses a coupon send response, accepting it only when the top-level code is "A00000". The "data"
 * object's "giftInfo" arrives as a string in the form "{key=value, key=value}" rather than nested
 * JSON. The parser strips the outer braces, splits on commas and then on equals signs, and copies
 * end_time, fee and product into a SendCoupon. It returns null for any other code, for a missing
 * "data" object, or for a giftInfo that is empty after the braces are stripped.
 */
package org.velreren.android.video.pay.coupon.parsers;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.coupon.models.SendCoupon;

public class SendCouponParser extends PayBaseParser<SendCoupon>{
    @Override
    public SendCoupon parse(org.json.JSONObject obj) {
        SendCoupon couponobj = null;
        String code = readString(obj,"code");
    if("A00000".equals(code)){
        JSONObject dataJsonObj = readObj(obj, "data");      
        if(dataJsonObj!=null){
            String partObj = readString(dataJsonObj,"giftInfo");
            couponobj = new SendCoupon();
            // For example, "{fee=5}" becomes "fee=5}" here and loses the closing brace in the next
            // step, while "{}" becomes "}" and is then cleared to empty.
            if(partObj.startsWith("{") && partObj.length() > 1 ){
                partObj = partObj.substring(1);
                if("}".equals(partObj)){
                    partObj = "";
                }
            }
            
            if(partObj.endsWith("}") && partObj.length() > 1 ){
                partObj = partObj.substring(0,partObj.length()-1);
            }
            
            // An empty gift string returns null even though the response code was a success.
            if(TextUtils.isEmpty(partObj)){
                return null;
            }
            String[] mainNode = partObj.split(",");
            if(mainNode != null && mainNode.length > 0){
                for(String node : mainNode){
                    String[] keyValue = node.split("=");
                    // Only pairs that split into exactly two parts are used, so "fee", "fee=" and
                    // "a=b=c" are ignored; trimming lets " fee = 5" match the key "fee" with value
                    // "5".
                    if(keyValue != null && keyValue.length == 2){
                        if(keyValue[0] != null){
                            keyValue[0] = keyValue[0].trim();
                        }
                        
                        if(keyValue[1] != null ){
                            keyValue[1] = keyValue[1].trim();
                        }
                        
                        // Unknown keys are ignored, and if a key repeats, its last value wins.
                        if(!TextUtils.isEmpty(keyValue[0]) && keyValue[0].equals("end_time")){
                            couponobj.end_time = keyValue[1];
                        }
                        
                        if(!TextUtils.isEmpty(keyValue[0]) && keyValue[0].equals("fee")){
                            couponobj.fee = keyValue[1];
                        }
                        
                        if(!TextUtils.isEmpty(keyValue[0]) && keyValue[0].equals("product")){
                            couponobj.product = keyValue[1];
                        }
                    }
                }
            }else{
                return null;
            }
        }
    }
        return couponobj;
    }
}
