package org.velreren.android.video.pay.monthly.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * The second step of cancelling auto-renew: the same envelope as step one, with nine texts in
 * its detail.
 */
public class MonthlyCancelStepTwoResult extends PayBaseModel {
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
            public String text7;
            public String text8;
            public String text9;
        }
    }
}
