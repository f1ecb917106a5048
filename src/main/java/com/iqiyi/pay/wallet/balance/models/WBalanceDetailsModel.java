/*
 * Holds one page of balance detail records filled by WBalanceDetailsParse. Its rows are
 * WDetailsModel entries stored under the base type.
 */
package com.iqiyi.pay.wallet.balance.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.ArrayList;

public class WBalanceDetailsModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public int page;//当前第几页
    public String total = "";//总记录数
    public ArrayList<PayBaseModel> rows = new ArrayList<PayBaseModel>();
}
