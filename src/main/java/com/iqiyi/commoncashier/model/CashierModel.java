/*
 * Pairs a cashier type string with an untyped details object, as a PayBaseModel.
 */
package com.iqiyi.commoncashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class CashierModel extends PayBaseModel {
    public String cashierType;              //付款类型
    public Object cashierInfoObject;        //收银台详细信息
}
