/*
 * Holds a promotion response: discount, phone binding, notices and user credentials.
 */
package com.iqiyi.pay.wallet.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

import java.util.ArrayList;

public class WPromotionalInfoModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    //优惠金额
    public int off_price;
    //是否有优惠
    public boolean has_off;

    public boolean hasBindTel;
    public ArrayList<String> noticeList;
    /**
     * Filled from the data key display, the same key the offer parser stores as
     * isShowPromotionNotice.
     */
    public boolean display;

    public String userName;
    public String accessToken;
}
