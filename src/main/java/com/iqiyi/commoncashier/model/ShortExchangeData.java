package com.iqiyi.commoncashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/** The answer to a short-series unlock with the user's rights. */
public class ShortExchangeData extends PayBaseModel {
    public String code;
    public String msg;

    public boolean isRequestSuccess() {
        return "A00000".equals(code);
    }
}
