/*
 * Holds a cashier response for bill payment: a status code, platform and ot strings, the product
 * list, the pay types, and the description and H5 link texts.
 */
package com.iqiyi.commoncashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.iqiyi.payment.paytype.models.PayType;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;

import java.util.ArrayList;
import java.util.List;

public class QiDouTelPayCashierInfo extends PayBaseModel {
    public String code;
    public String platform;
    public String ot;
    public ArrayList<QiDouProduct> products;
    public List<PayType> qdPayTypes;  //收银台支付方式信息
    public String product_description;  //产品属性描述信息
    public String mobile_description; //手机描述
    public String mobile_h5url; //手机账单支付的链接地址
    /**
     * Strings start empty rather than null, so readers can use them without null checks. The two
     * lists stay null until something fills them, so callers must check them.
     */
    public QiDouTelPayCashierInfo(){
        code="";
        platform="";
        ot="";
        products = null;
        qdPayTypes = null;
        product_description="";
        mobile_description="";
        mobile_h5url="";
    }
}
