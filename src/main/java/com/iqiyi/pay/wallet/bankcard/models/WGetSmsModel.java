/*
 * Holds an SMS-request response; fee is kept as a string, like every other field here.
 */
package com.iqiyi.pay.wallet.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class WGetSmsModel extends PayBaseModel {
    public String code="";
    public String msg="";
    public String orderCode="";
    public String smsKey="";
    public String cacheKey="";
    public String transSeq="";
    public String fee="";
}
