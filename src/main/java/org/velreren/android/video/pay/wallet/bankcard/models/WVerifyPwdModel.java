/*
 * Holds a pay-password check response: uid, password token, order code, source page and contract
 * value.
 */
package org.velreren.android.video.pay.wallet.bankcard.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WVerifyPwdModel extends PayBaseModel {
    public String code = "";
    public String message = "";
    public String uid = "";
    public String wallet_pwd_token = "";
    public String order_code = "";
    public String fromSwitchPage = "";
    /**
     * Starts as "0" rather than empty, so it holds a value even when nothing sets it.
     */
    public String is_contract = "0";
}
