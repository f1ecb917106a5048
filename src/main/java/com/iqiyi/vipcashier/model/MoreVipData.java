/*
 * Response record for additional vip types: result code and message, store info, and per-type
 * entries with icon, link, pid and service code. It also holds title tabs and superscript icons.
 */
package com.iqiyi.vipcashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

public class MoreVipData extends PayBaseModel
{
    public String code;
    public String msg;
    public String storeCode;
    public String storeStyleType;
    public List<VipTypeInfo> vipTypeInfoList;
    public List<VipTitle> titleList;
    /**
     * The count is kept as a String, not a number.
     */
    public String openedVipTypeCount;
    public List<SuperScripts> superList;


    public static class VipTypeInfo extends PayBaseModel
    {
        public String icon;
        public String type;
        public String text;
        public String url;
        public String name;
        public String vipType;
        public String pid;
        public String serviceCode;
    }

    public static class SuperScripts extends PayBaseModel
    {
        public String icon;
    }
}
