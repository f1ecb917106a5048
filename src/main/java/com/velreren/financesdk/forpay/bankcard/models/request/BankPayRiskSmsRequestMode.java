package com.velreren.financesdk.forpay.bankcard.models.request;

import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardPayModel;

import java.io.Serializable;

/**
 * What the risk SMS page needs to pay again once the user typed the code: the card, order and
 * password of the refused payment, the pay server's answer (which phone the code went to) and
 * the SMS key, with the fingerprint challenge when the payment was by fingerprint.
 */
public class BankPayRiskSmsRequestMode implements Serializable {
    public String cardId;
    public String orderCode;
    public String password;
    public String smsKey;
    public String signChallenge;
    public int authType;
    public WBankCardPayModel bankCardPayModel;
}
