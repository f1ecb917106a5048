/*
 * Holds a monthly status reply: code and message, deadline, next deduction time and price with
 * their tip texts, status, uid, and cancel and method tips. It also holds a list of OtherDutType
 * entries carrying only an int. Strings given "" stay non-null; the tip fields, payStatus and the
 * list start null.
 */
package org.velreren.android.video.pay.monthly.models;

import java.util.List;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class MonthLyTwStatus extends PayBaseModel {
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
    public int dutTpye;
    public String deadlineTip;
    public String nextDutTimeTip;
    public String dutPriceTip;
    public String statusTip;
    public String payStatus;
    public List<OtherDutType> otherDutTypeList;

    public static class OtherDutType {
        public int dutType;
    }
}
