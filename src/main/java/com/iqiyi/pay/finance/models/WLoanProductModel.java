/*
 * Describes one loan product on the loan page and builds it from JSON. parse copies the string and
 * integer fields and turns need_bind_phone into a boolean. It converts callback_params into a
 * string map through toMap, sets productType to 1, and replaces slogans only when a non-empty
 * array arrives. WLoanParser creates one instance per products entry, and WConfirmModel also
 * carries one.
 */
package com.iqiyi.pay.finance.models;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basefinance.parser.PayBaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WLoanProductModel extends PayBaseModel implements Serializable {

    // 渠道标签
    public String channelLabel;
    public String id;
    public String name;
    // 链接
    public String link;
    // 登录链接
    public String loginLink;
    // logo链接
    public String logoLink;
    public String availableCreditTitle;
    // 可用额度
    public String availableCreditValue;

    public String timeLimitTtitle;
    // 借款期限
    public String timeLimitValue;

    public String interestRateTitle;
    // 利率
    public String interestRateValue;
    public List<String> slogans = new ArrayList<>();
    public String superscript;

    // 第三方参数链接
    public String paramUrl;
    // 第三方参数签名链接
    public String paramSign;
    // 第三方参数用户
    public String paramUser;

    // 广告位
    public int advertisingSpace;
    // 排序字段
    public int orderBy;
    // 申请方式
    public int way;
    public int status;
    public String offlineLink;
    public String offlineDesc;
    public String buttonText;
    public List<WLoanBannerModel> banners = new ArrayList<>();

    // 第三方参数，用于回调
    public Map<String, String> callbackParam;

    public int productType;

    public String need_location;

    public boolean needBindPhone;

    public String promptContent;
    public String promptLink;

    /**
     * Writes into this instance and returns it; a null object leaves every field as it was,
     * including productType.
     */
    public WLoanProductModel parse(JSONObject jso) {

        if (jso != null) {
            this.channelLabel = readString(jso, "channel_label");
            this.id = readString(jso, "id");
            this.name = readString(jso, "name");
            this.link = readString(jso, "link");
            this.loginLink = readString(jso, "login_link");
            this.logoLink = readString(jso, "logo_link");
            this.availableCreditTitle = readString(jso, "available_credit_title");
            this.availableCreditValue = readString(jso, "available_credit_value");
            this.timeLimitTtitle = readString(jso, "time_limit_title");
            this.timeLimitValue = readString(jso, "time_limit_value");
            this.interestRateTitle = readString(jso, "interest_rate_title");
            this.interestRateValue = readString(jso, "interest_rate_value");
            this.superscript = readString(jso, "superscript");
            this.paramUrl = readString(jso, "param_url");
            this.paramSign = readString(jso, "param_sign");
            this.paramUser = readString(jso, "param_user");
            this.advertisingSpace = readInt(jso, "advertising_space");
            this.orderBy = readInt(jso, "order_by");
            this.way = readInt(jso, "way");
            this.status = readInt(jso, "status");
            this.offlineLink = readString(jso, "offline_link");
            this.offlineDesc = readString(jso, "offline_desc");
            this.buttonText = readString(jso, "button_text");
            this.need_location = readString(jso, "need_location");
            // Only the text "true" in any letter case sets the flag; any other value, such as "1",
            // or a null result gives false.
            this.needBindPhone = "true".equalsIgnoreCase(readString(jso, "need_bind_phone"));
            JSONObject callbackParamObj = readObj(jso, "callback_params");
            this.callbackParam = WLoanProductModel.toMap(callbackParamObj);
            // Every parsed product is marked type 1, whatever the JSON holds.
            this.productType = 1;

            JSONArray slogansJson = readArr(jso, "slogans");
            // An absent or empty array keeps the previous slogans; otherwise the list is cleared
            // and refilled in array order, logging and skipping any entry whose read throws.
            if (slogansJson != null && slogansJson.length() > 0) {
                this.slogans.clear();
                for (int i = 0; i < slogansJson.length(); i++) {
                    try {
                        this.slogans.add(slogansJson.getString(i));
                    } catch (JSONException e) {
                        DbLog.e(e);
                    }
                }
            }


        }

        return this;
    }

    /**
     * Copies each key of the object with its value read as a string into a new HashMap; a null
     * object gives an empty map, never null.
     */
    public static Map<String, String> toMap(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();

        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            String key = null;
            String value = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                try {
                    value = jsonObject.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put(key, value);
            }
        }

        return map;
    }
}
