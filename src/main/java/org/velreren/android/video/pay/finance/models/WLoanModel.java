/*
 * Loan page data from the query call: status, confirmation and phone flags, channel id, image, and
 * agreement link and name.
 */
package org.velreren.android.video.pay.finance.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WLoanModel extends PayBaseModel {
    public String code = "";
    public String msg = "";

    public boolean confirmed;
    public boolean has_phone;//是否绑定手机
    public String channel_id;
    public String image_url;
    public String agreement_url;
    public String agreement_name;
}
