/*
 * Holds a status response with code, message, dates, price, pay type name and tip strings. The
 * first ten string fields default to "" rather than null, while the later tip strings and
 * otherDutTypeList start null; each OtherDutType carries only an int dutType.
 */
package com.iqiyi.pay.monthly.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

public class MonthLyTwStatus extends PayBaseModel{
    public String code = "";
    public String message = "";
    public String deadline = "";
    public String nextDutTime = "";
    public String dutPrice = "";
    public String status = "";
    public String uid = "";
    public String payTypeName = "";
    public String cancelTips = "";
    public String methodTips = "";
    public String payStatus;
    public int dutTpye;
    public List<OtherDutType> otherDutTypeList;
    public String deadlineTip;
    public String nextDutTimeTip;
    public String dutPriceTip;
    public String statusTip;
    public static class OtherDutType{
        public int dutType;
    }



}
