/*
 * Mirrors a nested response as a chain of holders: AllData, then InterfaceData, RespData, Covers
 * and Detail, each linked to the next through one field. RetainDataParser builds the whole chain
 * and attaches it only when every level down to Detail is present.
 */
package com.iqiyi.pay.vip.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * 获取内容营销页面所需信息
 */

public class RetainData extends PayBaseModel {
    public String code;
    public String msg;
    public DATA data;

    /**
     * Stays null unless the response holds every level from the first "data" element down to
     * "detail"; a chain cut short at any level leaves it null.
     */
    public AllData mData;

    public static class AllData {
        public String interfaceCode = "";
        public InterfaceData mInterfaceData;
    }

    /**
     * 实际需要的数据
     */
    public static class InterfaceData {
        public String respCode = "";
        public String respMsg = "";
        public RespData mRespData;
    }

    public static class RespData {
        public String strategyCode = "";
        public String type = "";
        public String validPeriod = "";
        public Covers mCovers;
    }

    public static class Covers {
        public String code = "";
        public String fc = "";
        public String fv = "";
        public String gateway = "";
        public Detail mDetail;
    }

    /**
     * 显示内容
     */
    public static class Detail {
        public String others1 = "";
        public String others2 = "";
        public String others3 = "";
        public String others4 = "";

        public String pic1 = "";

        public String txt1 = "";
        public String txt2 = "";
        public String txt3 = "";
        public String txt4 = "";
        public String txt5 = "";
    }

    public static class DATA {
    }
}
