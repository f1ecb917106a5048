/*
 * Builds the coupon requests: unfreezing and exchanging a coupon by code, and querying coupon info
 * for a set of items. unfreezeCoupon and exchangeCoupon send form params, and exchangeCoupon also
 * copies the usable entries of a caller map. queryCouponInfo instead gathers its fields through
 * putParamIfPresent into a JSON object with a suitList array and posts it as the body. Each method
 * reads the session cookie and client identifiers while building and returns an unsent request.
 */
package com.iqiyi.vipcashier.request;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.log.Log2;
import org.velreren.android.video.basepay.parser.JSONObjectParser;
import org.velreren.android.video.basepay.request.PayServerHost;
import com.iqiyi.basepay.account.AccountState;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.vipcashier.model.CouponExchangeInfo;
import com.iqiyi.vipcashier.model.CouponInfoList;
import com.iqiyi.vipcashier.parser.CouponExchangeInfoParser;
import com.iqiyi.vipcashier.parser.CouponInfoListParser;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.PostBody;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponRequestBuilder {

    /**
     * Unfreezes one coupon by code with a POST and hands back the raw JSONObject reply through
     * JSONObjectParser, with no typed model.
     */
    public static HttpRequest<JSONObject> unfreezeCoupon(String couponCode) {
        HttpRequest.Builder<JSONObject> builder = new HttpRequest.Builder<JSONObject>()
                .url(PayServerHost.resolve("https://i.vip.example/order/unfreezeCoupon.action"))
                .addParam("couponCode", couponCode)
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("clientVersion", ApiConfig.getClientVersion())
                .addParam("platform", DeviceIdProvider.getPlatform())
                .method(HttpRequest.Method.POST)
                .genericType(JSONObject.class)
                .parser(new JSONObjectParser());
        // lang and app_lm are added to the same builder after the chain, so they are sent along
        // with the other params.
        builder.addParam("lang", "zh_CN");
        builder.addParam("app_lm", "cn");
        return builder.build();
    }

    /**
     * Exchanges a coupon with a POST. The fixed params come first, and any usable entries of map
     * are added after them.
     */
    public static HttpRequest<CouponExchangeInfo> exchangeCoupon(Map<String, String> map, String couponCode, String vdCoupon) {
        HttpRequest.Builder<CouponExchangeInfo> builder = new HttpRequest.Builder<CouponExchangeInfo>()
                .url(PayServerHost.resolve("https://i.vip.example/client/store/coupon/exchangeCoupon.action"))
                .addParam("couponCode", couponCode)
                .addParam("vdCoupon", vdCoupon)
                .addParam("P00001", AccountState.getUserAuthCookie())
                .addParam("clientVersion", ApiConfig.getClientVersion())
                .addParam("platform", DeviceIdProvider.getPlatform())
                .method(HttpRequest.Method.POST)
                .genericType(CouponExchangeInfo.class)
                .parser(new CouponExchangeInfoParser());
        builder.addParam("lang", "zh_CN");
        builder.addParam("app_lm", "cn");
        // A null or empty map adds nothing, and an entry whose key or value is empty is skipped,
        // so {sku=a, note=} adds only sku=a.
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (BaseCoreUtil.isEmpty(key) || BaseCoreUtil.isEmpty(value)) continue;
                builder.addParam(key, value);
            }
        }
        return builder.build();
    }

    /**
     * Queries coupon info by posting one JSON body instead of form params. The base fields sit at
     * the top level, and the caller's map becomes suitList.
     */
    public static HttpRequest<CouponInfoList> queryCouponInfo(Map<String, String> map) {
        HashMap<String, String> hashMap = new HashMap<>();
        // putParamIfPresent turns a null cookie or id into "", so every base key is always
        // present. type is always "0".
        putParamIfPresent(hashMap, "type", "0");
        putParamIfPresent(hashMap, "P00001", AccountState.getUserAuthCookie());
        putParamIfPresent(hashMap, "qyid", ApiConfig.getQiyiId());
        putParamIfPresent(hashMap, "platform", DeviceIdProvider.getPlatform());
        putParamIfPresent(hashMap, "clientVersion", ApiConfig.getClientVersion());
        putParamIfPresent(hashMap, "lang", "zh_CN");
        putParamIfPresent(hashMap, "app_lm", "cn");

        PostBody<String> postBody = null;
        try {
            JSONObject json = new JSONObject(hashMap);
            // suitList is written only for a non-empty map and always holds exactly one object
            // made from all entries. For {skuId=s1, amount=null} it is
            // [{"skuId":"s1","amount":""}]: empty values become "" and only empty keys are
            // dropped, unlike exchangeCoupon, which drops entries with empty values.
            if (map != null && map.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (BaseCoreUtil.isEmpty(value)) {
                        value = "";
                    }
                    if (!BaseCoreUtil.isEmpty(key)) {
                        jsonObject.put(key, value);
                    }
                }
                jsonArray.put(jsonObject);
                json.put("suitList", jsonArray);
            }
            postBody = new PostBody<>(String.valueOf(json), "application/json", PostBody.BodyType.JSON_BODY);
        } catch (Exception e) {
            // If building the JSON throws, the exception is only logged and postBody stays null,
            // and that null is what setBody receives below.
            Log2.logException(e);
        }

        HttpRequest.Builder<CouponInfoList> builder = new HttpRequest.Builder<CouponInfoList>()
                .url(PayServerHost.resolve("https://i.vip.example/client/store/coupon/queryCouponInfo.action"))
                .setBody(postBody)
                .parser(new CouponInfoListParser())
                .method(HttpRequest.Method.POST)
                .genericType(CouponInfoList.class)
                .retryTime(1);
        return builder.build();
    }

    /**
     * Stores k with v, or with "" when v is empty, so the key is kept even without a value. A null
     * map or an empty key leaves the map unchanged.
     */
    public static void putParamIfPresent(Map<String, String> map, String k, String v) {
        if (map != null && !BaseCoreUtil.isEmpty(k)) {
            map.put(k, (BaseCoreUtil.isEmpty(v) ? "" : v));
        }
    }
}
