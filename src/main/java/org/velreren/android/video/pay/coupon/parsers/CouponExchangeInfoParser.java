/*
 * Turns a coupon exchange JSON response into a CouponExchangeInfo by copying the top-level code
 * and msg and building a VipCouponInfo from the "data" object.
 */
package org.velreren.android.video.pay.coupon.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.coupon.models.CouponExchangeInfo;
import org.velreren.android.video.pay.coupon.models.VipCouponInfo;

public class CouponExchangeInfoParser extends PayBaseParser<CouponExchangeInfo> {
	
	@Override
    public CouponExchangeInfo parse(JSONObject obj) {
    	CouponExchangeInfo couponinfo = new CouponExchangeInfo();
		couponinfo.setCode(readString(obj,"code"));
		couponinfo.setMsg(readString(obj,"msg"));
		JSONObject dataJsonObj = readObj(obj, "data");
    	// Without a "data" object the result still carries code and msg but holds no coupon
    	// details.
    	if(dataJsonObj!=null){
    		couponinfo.setVipCouponInfo(new VipCouponInfo(dataJsonObj));
    	}
        return couponinfo;
    }
}
