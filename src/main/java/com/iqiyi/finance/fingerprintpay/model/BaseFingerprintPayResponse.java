package com.iqiyi.finance.fingerprintpay.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

/**
 * The wallet server's answer to a fingerprint pay query, opening or closing: its code, message
 * and data (for the status query, "true" when fingerprint pay is open).
 */
public class BaseFingerprintPayResponse extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String data = "";
}
