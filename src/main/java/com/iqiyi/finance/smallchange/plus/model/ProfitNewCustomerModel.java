/*
 * First-time customer content for InterestHomeModel: title, subtitle, two lists of detail text,
 * cards, and recharge and withdraw button texts with a tip.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

import java.util.ArrayList;
import java.util.List;

public class ProfitNewCustomerModel extends PayBaseModel {

    public String homeTitle = "";
    public String homeSubTitle = "";
    public List<String> homeDetail = new ArrayList<>();
    public List<String> homeSubDetail = new ArrayList<>();

    public List<InterestHomeModel.Card> cardList = new ArrayList<>();

    public String rechargeButtonContent = "";
    public String rechargeButtonTip = "";
    public String withdrawButtonContent = "";

}
