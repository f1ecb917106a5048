package com.velreren.financesdk.forpay.common.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * The wallet server's answer to an SMS-code send: its code and message, and the user id and the
 * key that the code's check sends back. Fields that the answer lacks stay "".
 */
public class WGetSmsCodeModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String uid = "";
    public String sms_key = "";
}
