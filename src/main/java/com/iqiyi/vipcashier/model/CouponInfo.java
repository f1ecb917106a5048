/*
 * Builds a coupon display record from a JSON object when it is constructed. Each known key is
 * copied into a field, with an empty-string or zero fallback.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.log.Log2;
import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.Map;

import org.json.JSONObject;

public class CouponInfo extends PayBaseModel
{
    /**
     * These strings default to empty, so a coupon built from empty JSON still has non-null text.
     * userStatus, symbolColor, fontStyle and icon stay null in that case.
     */
    public String urlUserful = "";
    /**
     * parse never fills this raw Map, so it stays null unless it is assigned.
     */
    public Map paramMap;
    public String hasSymbol = "";
    public String couponCode = "";
    public String tipsColor = "";
    public String tips = "";
    public int couponFee = 0;
    public String userStatus;
    public String symbolColor;
    public String fontStyle;
    public String icon;


    public CouponInfo(JSONObject jsonObj)
    {
        parse(jsonObj);
    }

    private CouponInfo parse(JSONObject jsonObj)
    {
        // Null or key-less JSON leaves every field at its initial value. The constructor ignores
        // the returned null, so the object is still created.
        if (null == jsonObj || jsonObj.length() == 0)
        {
            Log2.logDebug("CouponInfo", "JSON is empty!!!");
            return null;
        }

        urlUserful = readString(jsonObj, "urlUserful", "");
        hasSymbol = readString(jsonObj, "hasSymbol", "");
        couponCode = readString(jsonObj, "couponCode", "");
        tipsColor = readString(jsonObj, "tipsColor", "");
        tips = readString(jsonObj, "tips", "");
        couponFee = readInt(jsonObj, "couponFee", 0);
        userStatus = readString(jsonObj, "userStatus", "");

        symbolColor= readString(jsonObj, "symbolColor", "");
        fontStyle= readString(jsonObj, "fontStyle", "");
        icon = readString(jsonObj, "icon", "");
        return this;
    }
}
