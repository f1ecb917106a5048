/*
 * Parses a coupon list response into a CouponInfoList. Unlike the exchange parser, it reads code
 * and message from inside the "data" object, not the top level, and turns each object in the
 * "couponInfo" array into a VipCouponInfo.
 */
package org.velreren.android.video.pay.coupon.parsers;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.coupon.models.CouponInfoList;
import org.velreren.android.video.pay.coupon.models.VipCouponInfo;

public class CouponInfoListParser extends PayBaseParser<CouponInfoList>{
	@Override
    public CouponInfoList parse(org.json.JSONObject obj) {
		// Stays null when the response has no "data" object, so callers must handle a null result.
		CouponInfoList couponList = null;
		JSONObject dataJsonObj = readObj(obj, "data");
		if(dataJsonObj!=null){
			couponList = new CouponInfoList();
			couponList.code = readString(dataJsonObj, "code");
			couponList.msg = readString(dataJsonObj, "message");
			// Falls back to the "msg" key when "message" is absent or empty.
			if (TextUtils.isEmpty(couponList.msg)) {
			    couponList.msg = readString(dataJsonObj, "msg");
            }
			JSONArray couponInfoJsonArr = readArr(dataJsonObj, "couponInfo");
			// Created before the array is checked, so a non-null result always has a non-null
			// list, which is empty when "couponInfo" is missing or empty.
			couponList.mArrayList = new ArrayList<VipCouponInfo>();
			if(couponInfoJsonArr!=null && couponInfoJsonArr.length()>0){
				int size = couponInfoJsonArr.length();
				for(int i=0;i<size;i++){
					JSONObject couponJsonObj = couponInfoJsonArr.optJSONObject(i);
					// Entries that are not JSON objects are skipped rather than failing the whole
					// list.
					if(couponJsonObj!=null){
						VipCouponInfo info = new VipCouponInfo(couponJsonObj);
						couponList.mArrayList.add(info);
					}
				}
			}
			
		}
        return couponList;
    }
}
