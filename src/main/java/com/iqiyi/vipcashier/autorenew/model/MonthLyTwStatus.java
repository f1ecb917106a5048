/*
 * Holds an auto-renew status response filled by MonthLyTwStatusParser: response code and message,
 * renewal fields read from the data object, tip strings, and the list of other active dut types.
 */
package com.iqiyi.vipcashier.autorenew.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

public class MonthLyTwStatus extends PayBaseModel
{
    public String code = "";
    public String message = "";

    public String deadline = "";
    public String status = "";
    public int dutTpye;
    public String nextDutTime = "";
    public String dutPrice = "";
    public String uid = "";

    public String payTypeName = "";
    /**
     * cancelTips and methodTips stay empty strings when the response has no tips object.
     */
    public String cancelTips = "";
    public String methodTips = "";
    public String statusTip;
    public String deadlineTip;
    public String nextDutTimeTip;
    public String dutPriceTip;
    public String payStatus;
    /**
     * Null when otherDutTypes is absent or empty; otherwise contains only entries whose status was
     * 1.
     */
    public List<OtherDutType> otherDutTypeList;

    public static class OtherDutType
    {
        public int dutType;
    }
}
