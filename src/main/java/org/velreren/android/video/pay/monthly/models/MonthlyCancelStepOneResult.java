/*
 * Holds a top-level code and msg plus a data block with its own type and code and a DETAIL of six
 * text, six config and three image URL strings. Nothing is initialized, so data, detail and every
 * string may be null.
 */
package org.velreren.android.video.pay.monthly.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class MonthlyCancelStepOneResult extends PayBaseModel {
    public String code;
    public String msg;
    public DATA data;

    public static class DATA {
        public int type;
        public String code;
        public DETAIL detail;

        public static class DETAIL {
            public String text1;
            public String text2;
            public String text3;
            public String text4;
            public String text5;
            public String text6;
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
