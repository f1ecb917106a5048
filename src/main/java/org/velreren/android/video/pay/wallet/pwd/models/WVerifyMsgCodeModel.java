/*
 * Holds a parsed response's code and msg plus phone_token from its data object, each starting as
 * an empty string.
 */
package org.velreren.android.video.pay.wallet.pwd.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WVerifyMsgCodeModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String phone_token = "";
}
