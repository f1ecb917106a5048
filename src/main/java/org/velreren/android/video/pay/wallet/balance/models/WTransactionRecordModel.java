/*
 * Transaction record page response; rows is a raw untyped list, so code reading it must cast each
 * element itself.
 */
package org.velreren.android.video.pay.wallet.balance.models;

import java.util.ArrayList;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WTransactionRecordModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String total = "";
    public int page ;
    public ArrayList rows = new ArrayList();
}
