/*
 * Holds only a parsed response's code and msg, both starting as empty strings.
 */
package org.velreren.android.video.pay.wallet.pwd.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WSetPwdModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
}
