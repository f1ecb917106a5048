package org.velreren.android.video.pay.monthly.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * code, redirect_url and payType have no defaults, so any may be null.
 */
public class MonthlyBindResult extends PayBaseModel {
    public String code;
    public String redirect_url;
    public String payType;
}
