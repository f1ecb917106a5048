package com.iqiyi.vipcashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * The points query's answer: whether the user can join the points activity, and the discount it
 * gives (minusFee, in fen).
 */
public class QueryUserPointsResult extends PayBaseModel {
    public String code;
    public String msg;
    public boolean canAttend;
    public String limitReason;
    public int avaliablePoints;
    public int minusFee;
    public String detailedPromotion;
    public String detailedName;
    public String skuCode;
}
