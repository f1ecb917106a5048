/*
 * Balance payment response model that holds order codes, status, fee, subject and raw result data
 * as strings, each defaulting to empty.
 */
package org.velreren.android.video.pay.wallet.balance.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WBalancePayModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String partner_order_code = "";
    public String order_code = "";
    public String status = "";
    public String fee = "";
    public String subject = "";
    public String resultData = "";

}
