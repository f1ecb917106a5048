package com.velreren.qytraffic.order;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A carrier's free-data product as the order queries return it ("params"): the spec code the
 * player's requests carry, the type code of the login pingback, the VV code, and the order status
 * (1 ordered).
 */
public class CmccProductModel {
    private String specCode;
    private String typeCode;
    private String vvCode;
    private int status;

    /** The model of the "params" object; null when it names no spec code. */
    public static CmccProductModel parse(JSONObject params) {
        if (params == null) {
            return null;
        }
        CmccProductModel model = new CmccProductModel();
        model.specCode = params.optString("specCode");
        model.typeCode = params.optString("typeCode", "0");
        model.vvCode = params.optString("vvCode", "0");
        model.status = params.optInt("status");
        return TextUtils.isEmpty(model.specCode) ? null : model;
    }

    public static boolean isValid(CmccProductModel model) {
        return model != null && !TextUtils.isEmpty(model.specCode);
    }

    public String getSpecCode() {
        return specCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getVVCode() {
        return vvCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "CmccProductModel{spec=" + specCode + ", type=" + typeCode + ", vv=" + vvCode + ", status=" + status + "}";
    }
}
