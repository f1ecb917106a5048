/*
 * Key-value wrapper for a payment's nested payObject, with no accessors beyond MetaData's.
 */
package com.iqiyi.payment.beans;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class PayObject extends MetaData {
    public PayObject(@NonNull JSONObject values) {
        super(values);
    }
}
