package com.iqiyi.payment.model;

/**
 * A common-cashier purchase as the cashier submits it (CashierRequests.submitOrder): the partner's
 * order, the amount and pay type, and the bank card the user picked.
 */
public class CashierPayParam {
    public String amount;
    public String partner;
    public String partnerOrderNo;
    public String payType;
    public String minorCheck;
    public String extendParams;
    public String ip;
    public String accountId;
    public String pwdFree;
    public String actCode;
    /** The picked bank card and whether its fingerprint pay is on, handed to the card pay step. */
    public String cardId;
    public String isFingerprintOpen;
    /** "1" for a pay the user started, "2" for a repeated one (ComDoPayHelper sets it). */
    public String mode;
    /** The wallet-plus pay center's extend params, handed to the cashier launcher. */
    public String centerCode;
    /** The coin cashier's order: whether the card page shows its offers, Alipay's password-free
     * pay ("true"/"false"), and the wallet's info as the cashier answered it. */
    public boolean marketDisplay;
    public String aliPwdFreePay;
    public String walletInfo;
}
