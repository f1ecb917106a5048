/*
 * Holds promotional info: discount flag and price, display flag, phone binding state, notices,
 * token and user name.
 */
package org.velreren.android.video.pay.wallet.bankcard.models;

import java.util.ArrayList;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WPromotionalInfoModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public boolean has_off;
    public int off_price;
    public boolean display;
    public boolean hasBindTel;
    public ArrayList<String> noticeList;
    public String accessToken;
    public String userName;
}
