/*
 * Holds a parsed response's code and msg and the hasCards and hasPwd flags, which start false.
 */
package org.velreren.android.video.pay.wallet.pwd.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WVerifyHasBindBankCardModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public boolean hasCards;
    public boolean hasPwd;
}
