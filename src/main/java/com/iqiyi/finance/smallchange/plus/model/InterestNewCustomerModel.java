/*
 * Content for a first-time customer: yield with a tip link and description, a time tip, feature,
 * rule and question sections with fold flags, and recharge button text with a tip.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

import java.util.ArrayList;
import java.util.List;

public class InterestNewCustomerModel extends PayBaseModel{

    public String yield = "";
    public String yieldTipUrl = "";
    public String yieldDesc = "";
    public String timeTip = "";
    public String timeTipDesc = "";
    public String identities = "";


    public String featuresTitle = "";
    public List<ProfitHomeModel.InerestProductFeatureModel> featuresDesc = new ArrayList<>();

    public String ruleTitle = "";
    public String isRuleFold = "";
    /**
     * Unlike this class's other lists, rules has no default and stays null unless it is set.
     */
    public List<String> rules;

    public String questionTile = "";
    public String isQuestionFold = "";
    public List<ProfitHomeModel.InterestQuestionModel> questions = new ArrayList<>();

    public String rechargeButtonContent = "";
    public String rechargeButtonTip = "";
}
