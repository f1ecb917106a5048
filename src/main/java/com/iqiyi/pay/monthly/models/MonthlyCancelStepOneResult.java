/*
 * Plain holder with no logic: an outer code and msg, plus a nested DATA block. That block carries
 * its own code, an int type and a DETAIL of numbered text, config and image-address strings; every
 * field starts null because none has a default value.
 */
package com.iqiyi.pay.monthly.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * 取消自动续期第一步返回结果
 */
public class MonthlyCancelStepOneResult extends PayBaseModel {
    public String code;
    public String msg;
    public DATA data;

    public static class DATA {
        public String code;
        public int type;
        public DETAIL detail;

        public static class DETAIL {
            public String text1;
            public String text2;
            public String text3;
            public String text4;
            public String text5;
            public String text6;
            public String text7;
            public String text8;
            public String text9;
            public String config1;
            public String config2;
            public String config3;
            public String config4;
            public String config5;
            public String config6;
            public String imgUrl1;
            public String imgUrl2;
            public String imgUrl3;
        }
    }
}
