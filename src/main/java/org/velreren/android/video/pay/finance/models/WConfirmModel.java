/*
 * Result of the confirm call: status code, message, and two flags read from the data object.
 */
package org.velreren.android.video.pay.finance.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WConfirmModel extends PayBaseModel {

    public String code = "";
    public String msg = "";

    public boolean confirmed;
    public boolean has_phone;// 是否绑定手机

}
