/*
 * Holds the parsed result of opening a monthly auto-renewal: status code, message, tips and the
 * list of bindable pay types.
 */
package com.iqiyi.vipcashier.autorenew.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

public class MonthlyOpenResult extends PayBaseModel {
    public List<BindPayType> bindPayTypes;
    public String code;
    public String msg;
    public String tips;

    public static class BindPayType {
    }
}
