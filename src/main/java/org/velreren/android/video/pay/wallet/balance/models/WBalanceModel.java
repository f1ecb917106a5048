/*
 * Wallet balance response fields: strings default to empty, flags to false and the int balance to
 * 0, so unset fields never read as null.
 */
package org.velreren.android.video.pay.wallet.balance.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WBalanceModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String phone = "";
    public String cardId = "";
    public String real_name = "";
    public String real_info = "";
    public boolean password_set = false;
    public int balance = 0;
    public boolean is_withdraw = false;
    public boolean is_debit_card = false;
}
