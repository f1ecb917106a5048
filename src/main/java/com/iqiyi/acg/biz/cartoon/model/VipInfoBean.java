/*
 * Holds a code and message plus a static Data with uid, monthly member flag and member end time.
 */
package com.iqiyi.acg.biz.cartoon.model;

/**
 * 第三方登录时获取vip会员信息所用的bean
 */

public class VipInfoBean {

    public String code;
    public String msg;
    public Data data;

    public static class Data{
        public long uid;
        public int isMonthlyMember;
        public long monthlyMemberEndTime;
    }
}
