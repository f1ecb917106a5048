/*
 * Holds a parsed response with code and msg from the top level and sms_key from its data object,
 * each starting as an empty string.
 */
package org.velreren.android.video.pay.wallet.pwd.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WGetMsgCodeModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String sms_key = "";
}
