/*
 * Existing-customer content for InterestHomeModel: balance with a link, a comment, VIP title,
 * status, link and text, a profit tip, interest title, value and tip, and button texts.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

import java.util.ArrayList;
import java.util.List;

public class ProfitOldCustomerModel extends PayBaseModel {

    public String balance = "";
    public String balanceDesc = "";
    public String balanceUrl = "";
    public String commentDetail = "";
    public String vipTitle = "";
    public String vipStatus = "";
    public String vipUrl = "";
    public String vipStatusContent = "";

    public String profitTip = "";

    public String interestTitle = "";
    public String interest = "";
    public String interestTip = "";

    public String withdrawButtonContent = "";
    public String rechargeButtonContent = "";
    public String rechargeButtonTip = "";
    /**
     * Starts as an empty list, not null.
     */
    public List<InterestHomeModel.Card> cardList = new ArrayList<>();
}
