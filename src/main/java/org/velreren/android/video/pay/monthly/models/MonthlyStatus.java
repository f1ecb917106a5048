/*
 * Reply read by the deduct rule fragment, which uses code, ruleTips, payTypeInfo and
 * supportPayTypes; the remaining price, time, product and html fields are plain values. Bound and
 * addable methods share TipType, whose int key chooses the icon and pingback seat and whose value
 * is the shown name.
 */
package org.velreren.android.video.pay.monthly.models;

import java.util.List;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class MonthlyStatus extends PayBaseModel {
    public int status;
    public String ruleTips; // 规则文案
    public List<PayTypeInfo> payTypeInfo; // 已开通的支付方式

    public static class PayTypeInfo {
        public TipType tipType;
        /**
         * The fragment sends the first entry's key as the removal id and only acts when it is
         * positive.
         */
        public List<DutType> dutTypes;
        public CancelTips cancelTips;

        public static class TipType {
            public int key;
            public String value;
        }

        public static class DutType {
            public int key;
            public String value;
        }

        public static class CancelTips {
            public String cancelTips;
            public String methodTips;
        }
    }

    public static class SupportToAddPayType {
        public PayTypeInfo.TipType tipType;
        /**
         * Passed unchanged to doBindPaytype when this method's add button is clicked.
         */
        public String openUrl; // 跳转的协议
    }

    public String code;
    public String deadline;
    public String doPayTime;
    public String originalDutPrice;
    public String price;
    public String productName;
    public String uid;
    public String message;
    public List<SupportToAddPayType> supportPayTypes;
    public String html;
}
