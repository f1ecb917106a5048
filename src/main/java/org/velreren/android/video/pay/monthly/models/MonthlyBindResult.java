package org.velreren.android.video.pay.monthly.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * code and redirect_url have no defaults, so either may be null.
 */
public class MonthlyBindResult extends PayBaseModel {
    public String code;
    public String redirect_url;
}
