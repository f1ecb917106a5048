package com.iqiyi.passportsdk.bean;

/**
 * What a sports-account merge needs: the merge token and type, the phone involved and the code.
 */
public class SportMergeBean {
    public int requestType;
    public int mergeConfirmType;
    public String mergeConfirmToken;
    public int needAuthCode;
    public String cellPhoneNum;
    public String areaCode;
    public String userEnterPhoneNum;
    public String userEnterAreaCode;
    public int loginType;
    public int serviceId;
    public String authCode;
}
