package com.iqiyi.vipcashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/** The answer of the basic pay result query for a package bought on the result page. */
public class BuyResult extends PayBaseModel {
    public String code = "";
    public String message = "";
    public int realFee;
    public String productName = "";
    public String deadline = "";
}
