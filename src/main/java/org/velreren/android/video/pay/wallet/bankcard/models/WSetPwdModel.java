/*
 * Holds a set-password response with order code and status, password state and result.
 */
package org.velreren.android.video.pay.wallet.bankcard.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WSetPwdModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String order_code = "";
    public String order_status = "";
    public String has_pwd = "";
    public String result = "";
}
