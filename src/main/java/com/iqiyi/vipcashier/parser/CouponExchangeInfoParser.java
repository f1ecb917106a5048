/*
 * Turns a coupon exchange response into CouponExchangeInfo. It copies the top-level code and msg,
 * and sets a VipCouponInfo only when both data and data.couponInfo are objects. Otherwise it still
 * returns the result, with the coupon left unset.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.model.CouponExchangeInfo;
import com.iqiyi.vipcashier.model.VipCouponInfo;

import org.json.JSONObject;

public class CouponExchangeInfoParser extends PayBaseParser<CouponExchangeInfo> {

    @Nullable
    @Override
    public CouponExchangeInfo parse(@NonNull JSONObject obj) {
        CouponExchangeInfo data = new CouponExchangeInfo();
        data.setCode(readString(obj, "code"));
        data.setMsg(readString(obj, "msg"));

        JSONObject dObj = readObj(obj, "data");
        if (dObj != null) {
            JSONObject couponInfoObj = readObj(dObj, "couponInfo");
            if (couponInfoObj != null) {
                data.setVipCouponInfo(new VipCouponInfo(couponInfoObj));
            }
        }

        return data;
    }
}
