package com.velreren.financesdk.forpay.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

/**
 * The wallet server's answer to a fingerprint pay challenge: its code, message and the challenge
 * that the fingerprint signs.
 */
public class FingerprintForPayResponse extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String data = "";
}
