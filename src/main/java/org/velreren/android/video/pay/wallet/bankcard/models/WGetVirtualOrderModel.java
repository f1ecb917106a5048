/*
 * Holds a virtual order response: code, message and order code.
 */
package org.velreren.android.video.pay.wallet.bankcard.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WGetVirtualOrderModel extends PayBaseModel {
    public String code = "";
    public String message = "";
    public String orderCode = "";
}
