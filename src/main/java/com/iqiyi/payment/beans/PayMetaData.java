/*
 * Metadata wrapper whose sign flag is read from the "isSign" key, unlike PayTypeMeta, which reads
 * "needSign".
 */
package com.iqiyi.payment.beans;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class PayMetaData extends MetaData {
    public PayMetaData(@NonNull JSONObject values) {
        super(values);
    }

    public boolean isSign() {
        return getBoolean("isSign");
    }
}
