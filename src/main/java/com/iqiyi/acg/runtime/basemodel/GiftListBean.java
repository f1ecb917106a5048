/*
 * Serializable entry for one day of a gift list, carrying display strings, counts, status codes,
 * user and task ids, and flags. Whether today's gift can be received is kept as a string and
 * turned into a boolean by isTodayReceiveEnable.
 */
package com.iqiyi.acg.runtime.basemodel;

import android.text.TextUtils;

import java.io.Serializable;

public class GiftListBean implements Serializable {
    /**
     * These are non-final static strings matched against receiveEnabled, so reassigning
     * TODAY_CAN_RECEIVE_YES would change what isTodayReceiveEnable accepts.
     */
    public static String TODAY_CAN_RECEIVE_YES = "1";   // 今日阅读可领取
    public static String TODAY_CAN_RECEIVE_NOT = "0";   // 今日阅读不可领取

    public String imgUrl;
    public String dayTitle;
    /**
     * 多少天
     */
    public int dayNo;
    /**
     * 是否是今日
     */
    public boolean isToday;
    /**
     * 状态标题
     */
    public String statusTitle;
    public int giftCount;
    public int giftStatus;
    public int giftType;
    /**
     * 描述
     */
    public String giftTitle;
    public String giftTime;

    public String userId;
    public String taskId;

    /**
     * 是否可领取
     */
    public String receiveEnabled;

    public String channelCode;

    public boolean isTodayReceiveEnable(){
      // TextUtils.equals accepts null, so a missing receiveEnabled gives false. Only the exact
      // string "1" gives true; "0", "true" and " 1" all give false.
      return TextUtils.equals(TODAY_CAN_RECEIVE_YES, receiveEnabled);
    }

    public String giftPopDesc;

    @Override
    public String toString() {
        return "GiftListBean{" +
                "imgUrl='" + imgUrl + '\'' +
                ", dayTitle='" + dayTitle + '\'' +
                ", dayNo=" + dayNo +
                ", isToday=" + isToday +
                ", statusTitle='" + statusTitle + '\'' +
                ", giftCount=" + giftCount +
                ", giftStatus=" + giftStatus +
                ", giftType=" + giftType +
                ", giftTitle='" + giftTitle + '\'' +
                ", giftTime='" + giftTime + '\'' +
                ", userId='" + userId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", receiveEnabled='" + receiveEnabled + '\'' +
                ", channelCode='" + channelCode + '\'' +
                ", giftPopDesc='" + giftPopDesc + '\'' +
                ", needLogIn='" + needLogIn + '\'' +
                '}';
    }

    public String needLogIn;
}
