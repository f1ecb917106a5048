/*
 * Holds code, msg, tips and a list of bindable pay types, each with a payType, a returnUrl and an
 * int recommend.
 */
package org.velreren.android.video.pay.monthly.models;

import java.util.List;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class MonthlyOpenResult extends PayBaseModel {
    public String msg;
    public List<BindPayType> bindPayTypes;
    public String code;
    public String tips;

    public static class BindPayType {
        public String payType;
        public String returnUrl;
        public int recommend;
    }
}
