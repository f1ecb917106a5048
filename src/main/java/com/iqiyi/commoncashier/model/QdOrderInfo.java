package com.iqiyi.commoncashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * The pad coin cashier's order check: status "1" is paid with fee coins; needRetry false ends the
 * checking.
 */
public class QdOrderInfo extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String status = "";
    public String fee = "";
    public boolean needRetry = true;
}
