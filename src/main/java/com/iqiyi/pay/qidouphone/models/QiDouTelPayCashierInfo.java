package com.iqiyi.pay.qidouphone.models;

import com.iqiyi.pay.paytype.models.PayType;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The older qidou phone-bill cashier's page data as QiDouTelPayCashierInfoParser reads it: the
 * order's platform, access code, ot and user, the last and supported pay types, the qidou
 * products and the recharge limits (-1 when the answer gives none).
 */
public class QiDouTelPayCashierInfo extends PayBaseModel {
    public String code;
    public String platform;
    public String accessCode;
    public String ot;
    public String uid;
    public String latestPayType;
    public String openId;
    public String qd;
    public List<PayType> qdPayTypes;
    public ArrayList<QiDouProduct> products;
    public int maxLimit;
    public int minLimit;
}
