/*
 * Holds one page of transaction records from WTransactionRecordParse. Its raw rows list is filled
 * with WRecordModel entries.
 */
package com.iqiyi.pay.wallet.balance.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.ArrayList;

public class WTransactionRecordModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public int page;//当前第几页
    public String total = "";//总记录数
    public ArrayList rows = new ArrayList();
}
