/*
 * Turns a response whose payload sits under "data" into a CouponInfoList carrying a code, a
 * message and a filtered list of coupons. When "data" is absent the result is null; otherwise
 * mArrayList is always created, so callers get a non-null list that may be empty.
 */
package com.iqiyi.pay.coupon.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.coupon.models.CouponInfoList;
import org.velreren.android.video.pay.coupon.models.VipCouponInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponInfoListParser extends PayBaseParser<CouponInfoList> {


    @Override
    @Nullable
    public CouponInfoList parse(@NonNull JSONObject json) {
        CouponInfoList couponInfoList = null;
        JSONObject data = readObj(json, "data");
        if (data != null) {
            couponInfoList = new CouponInfoList();
            couponInfoList.code = readString(data, "code");
            couponInfoList.msg = readString(data, "message");
            // "message" is preferred, and "msg" is read only when message came back empty.
            if (BaseCoreUtil.isEmpty(couponInfoList.msg)) {
                couponInfoList.msg = readString(data, "msg");
            }

            JSONArray couponArray = readArr(data, "couponInfo");
            couponInfoList.mArrayList = new ArrayList<>();
            if (couponArray != null && couponArray.length() > 0) {
                int len = couponArray.length();
                for (int i = 0; i < len; i++) {
                    // optJSONObject returns null for entries that are not objects, so those are
                    // skipped. Entries without both fee and key fail isRealCoupon and are dropped
                    // as well.
                    JSONObject item = couponArray.optJSONObject(i);
                    if (item != null) {
                        VipCouponInfo couponInfo = new VipCouponInfo(item);
                        if (couponInfo.isRealCoupon()) {
                            couponInfoList.mArrayList.add(couponInfo);
                        }
                    }
                }
            }
        }
        return couponInfoList;
    }
}
