package com.velreren.financesdk.forpay.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

/**
 * The wallet server's check of a new pay password against its rules: the code and, when the
 * password is refused, why.
 */
public class FValidatePwdResponseModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
}
