package com.velreren.financesdk.forpay.smallchange.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

/** The pay server's answer to sending a small-change pay's SMS code: its code, message and the code's key. */
public class SmallChangeSendSmsRespModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String sms_key = "";
}
