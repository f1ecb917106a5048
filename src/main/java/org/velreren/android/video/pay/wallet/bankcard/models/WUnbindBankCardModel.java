/*
 * Holds an unbind response's code and message.
 */
package org.velreren.android.video.pay.wallet.bankcard.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WUnbindBankCardModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
}
