/*
 * Result of the order call: status code, message and order code.
 */
package org.velreren.android.video.pay.finance.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WOrderModel extends PayBaseModel {

    public String code = "";
    public String msg = "";

    public String order_code = "";

}
