/*
 * Serializable holder for an order-info response, filled by QDTelPayOrderInfoParser. It keeps
 * account fields, the product list, the supported pay channels and the recharge limits.
 */
package com.iqiyi.pay.qidouphone.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.iqiyi.pay.paytype.models.PayType;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QiDouInfo extends PayBaseModel implements Serializable{

    public String code;
    public String message;
    public String platform;
    public String accessCode;
    public String ot;
    public String uid;
    public String latestPayType;
    public String openId;
    public String qd;
    /**
     * qidous stays null when the response has no "qds" array or an empty one; qdPayTypes works the
     * same way for "channels".
     */
    public ArrayList<QiDouProduct> qidous = null;
    /**
     * Both limits keep -1 when the response has no rechargeLimit object or the key is missing.
     */
    public  int maxLimit=-1;
    public int minLimit=-1;
    public List<PayType> qdPayTypes = null;
    public String content="";
}
