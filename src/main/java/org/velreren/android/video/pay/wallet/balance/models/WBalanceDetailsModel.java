/*
 * Response model for a page of balance details: status code and message, the total as a string,
 * the page number (0 unless set) and the row models.
 */
package org.velreren.android.video.pay.wallet.balance.models;

import java.util.ArrayList;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WBalanceDetailsModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String total = "";
    public int page ;
    public ArrayList<PayBaseModel> rows = new ArrayList<PayBaseModel>();
}
