/*
 * SMS code response with status, message, uid and SMS key, all defaulting to empty strings.
 */
package org.velreren.android.video.pay.wallet.balance.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WSmsCodeModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String uid = "";
    public String sms_key = "";
}
