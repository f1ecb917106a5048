/*
 * Metadata for a pay type whose sign flag comes from the "needSign" key, not from "isSign" as in
 * PayMetaData.
 */
package com.iqiyi.payment.beans;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class PayTypeMeta extends MetaData {
    public PayTypeMeta(@NonNull JSONObject values) {
        super(values);
    }

    public boolean isSign() {
        return getBoolean("needSign");
    }
}
