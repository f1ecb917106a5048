/*
 * Content for an existing customer: balance, yield, last and total gain amounts with descriptions,
 * a list of detail entries, features, foldable questions, and button texts.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

import java.util.ArrayList;
import java.util.List;

public class InterestOldCustomerModel extends PayBaseModel{

    public String balance = "";
    public String balanceDesc = "";
    public String yield = "";
    public String yieldTipUrl = "";
    public String yieldDesc = "";
    public String lastGainAmount = "";
    public String lastGainDesc = "";
    public String totalGainAmount = "";
    public String totalGainDesc = "";
    /**
     * Element types are nested classes of ProfitHomeModel. Every list here starts empty rather
     * than null.
     */
    public List<ProfitHomeModel.InerestProductDetailModel> queryList = new ArrayList<>();

    public String featuresTitle = "";
    public List<ProfitHomeModel.InerestProductFeatureModel> featuresDesc = new ArrayList<>();

    public String questionTile = "";
    public String isQuestionFold = "";
    public List<ProfitHomeModel.InterestQuestionModel> questions = new ArrayList<>();

    /**
     * HomeProfitRecordedFragment uses withdraw then recharge content as the footer's button
     * labels, and rechargeButtonTip as the footer tip.
     */
    public String withdrawButtonContent = "";
    public String rechargeButtonContent = "";
    public String rechargeButtonTip = "";
}
