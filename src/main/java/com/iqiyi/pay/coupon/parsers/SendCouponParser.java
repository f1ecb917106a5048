/*
 * Reads a giftInfo string shaped like "{end_time=..., fee=..., product=...}" from a successful
 * response and copies those three keys into a SendCoupon. The result is null unless code is
 * "A00000", "data" exists and giftInfo is still non-empty after its braces are stripped.
 */
package com.iqiyi.pay.coupon.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.coupon.models.SendCoupon;

import org.json.JSONObject;

public class SendCouponParser extends PayBaseParser<SendCoupon> {

    @Override
    @Nullable
    public SendCoupon parse(@NonNull JSONObject json) {
        SendCoupon sendCoupon = null;
        String code = readString(json, "code");
        if ("A00000".equals(code)) {
            JSONObject data = readObj(json, "data");
            if (data != null) {
                String giftInfo = readString(data, "giftInfo");
                // Strips one leading and one trailing brace. "{fee=5}" goes to "fee=5}" and then
                // "fee=5"; "{}" goes to "}" and is then cleared, which leaves a null result. A
                // lone "}" is kept by the length check and so produces a SendCoupon with no fields
                // set.
                if (giftInfo.startsWith("{") && giftInfo.length() > 1) {
                    giftInfo = giftInfo.substring(1);
                    if ("}".equals(giftInfo)) {
                        giftInfo = "";
                    }
                }
                if (giftInfo.endsWith("}") && giftInfo.length() > 1) {
                    giftInfo = giftInfo.substring(0, giftInfo.length() - 1);
                }
                if (!BaseCoreUtil.isEmpty(giftInfo)) {
                    // Each comma-separated pair needs exactly one '=' to count. "fee = 5" trims to
                    // key fee and value 5, while "fee=" splits to one element and "a=b=c" to
                    // three, so both are ignored. A later duplicate key overwrites an earlier one.
                    // The SendCoupon is created even when no pair matches.
                    String[] arr0 = giftInfo.split(",");
                    if (arr0 != null && arr0.length > 0) {
                        sendCoupon = new SendCoupon();
                        for (String para : arr0) {
                            String[] arr = para.split("=");
                            if (arr != null && arr.length == 2) {
                                if (arr[0] != null) {
                                    arr[0] = arr[0].trim();
                                }
                                if (arr[1] != null) {
                                    arr[1] = arr[1].trim();
                                }
                                if (!BaseCoreUtil.isEmpty(arr[0]) && arr[0].equals("end_time")) {
                                    sendCoupon.end_time = arr[1];
                                }
                                if (!BaseCoreUtil.isEmpty(arr[0]) && arr[0].equals("fee")) {
                                    sendCoupon.fee = arr[1];
                                }
                                if (!BaseCoreUtil.isEmpty(arr[0]) && arr[0].equals("product")) {
                                    sendCoupon.product = arr[1];
                                }
                            }
                        }
                    }
                }
            }
        }
        return sendCoupon;
    }

}
