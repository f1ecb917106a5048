package com.velreren.financesdk.forpay.smallchange.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

/** A small-change server's plain answer: its code and message. */
public class CommonResponseModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
}
