/*
 * Turns a coupon list response into CouponInfoList. It reads code and a message, then keeps only
 * the array entries that VipCouponInfo reports as real coupons.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.model.CouponInfoList;
import com.iqiyi.vipcashier.model.VipCouponInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponInfoListParser extends PayBaseParser<CouponInfoList> {

    @Nullable
    @Override
    public CouponInfoList parse(@NonNull JSONObject obj) {
        if (obj == null) {
            return null;
        }

        CouponInfoList data = new CouponInfoList();
        data.code = readString(obj, "code");
        // The message is read from "message" first and from "msg" only when that value is blank.
        data.msg = readString(obj, "message");
        if (StringUtils2.isBlank(data.msg)) {
            data.msg = readString(obj, "msg");
        }

        JSONArray couponListObj = readArr(obj, "data");
        // The list is always created, so callers get an empty list rather than null when data is
        // missing, empty or not an array.
        data.mArrayList = new ArrayList<VipCouponInfo>();
        if (couponListObj != null && couponListObj.length() > 0) {
            int len = couponListObj.length();
            for (int i = 0; i < len; i++) {
                JSONObject couponObj = couponListObj.optJSONObject(i);
                if (couponObj != null) {
                    VipCouponInfo vipCouponInfo = new VipCouponInfo(couponObj);
                    // Entries that are not JSON objects, or that isRealCoupon rejects, are dropped
                    // without error.
                    if (vipCouponInfo.isRealCoupon()) {
                        data.mArrayList.add(vipCouponInfo);
                    }
                }
            }
        }

        return data;
    }
}
