/*
 * Parses one pay-channel entry into its pay code, pay type and content type tag. Optional nested
 * payTypeMeta is wrapped for key lookups, and is left null when absent.
 */
package com.iqiyi.payment.beans;

import androidx.annotation.NonNull;

import com.iqiyi.basefinance.parser.JSONBaseModel;

import org.json.JSONObject;

public class PayDataType extends JSONBaseModel {
    public static final String CONTENT_TYPE_URL  = "url";
    public static final String CONTENT_TYPE_OBJ  = "object";
    public static final String CONTENT_TYPE_TEXT = "text";

    public String payCode;
    /**
     * The constructor stores the raw string without checking it, so the field may hold a value
     * outside the three CONTENT_TYPE constants.
     */
    public String contentType; // url/object/text
    public String payType;
    public PayTypeMeta payTypeMeta;

    public PayDataType(@NonNull JSONObject values) {
        payCode = readString(values, "payCode");
        contentType = readString(values, "contentType");
        payType = readString(values, "payType");

        JSONObject obj = readObj(values, "payTypeMeta");
        if (null != obj) {
            payTypeMeta = new PayTypeMeta(obj);
        }
    }
}
