/*
 * Parse result pairing the cashier_type string with its type-specific info object, chosen by
 * CashierModelParser.
 */
package org.velreren.android.video.pay.common.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class CashierModel extends PayBaseModel {

    //对应的cashierInfo的类型：common、qidou
    public String cashierType;
    //cashierInfo内容由具体情况而定
    public Object cashierInfoObject;

}
