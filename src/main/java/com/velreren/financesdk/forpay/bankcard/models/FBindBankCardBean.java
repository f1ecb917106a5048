package com.velreren.financesdk.forpay.bankcard.models;

import com.iqiyi.finance.fingerprintpay.net.FinanceBaseModel;

/**
 * The card being bound, as the holder's-details step hands it to the SMS step (as JSON): the
 * order, the pay server's keys for the code it sent, the user, the page the flow came from and
 * the card's phone number.
 */
public class FBindBankCardBean extends FinanceBaseModel {
    public String order_code;
    public String cache_key;
    public String trans_seq;
    public String sms_key;
    public String uid;
    public String fromPage;
    public String tel;
}
