/*
 * Profit home response with code, message, title, three links and status, plus new- and
 * old-customer sections. HomeProfitRecordedFragment binds oldCustomer to its header and footer,
 * and binds the whole model to its center view. The nested classes describe question/answer pairs,
 * features and detail links.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class ProfitHomeModel extends PayBaseModel{

    public String code = "";
    public String msg = "";
    public String title = "";
    public String productIntroductionUrl = "";
    public String accountInfoUrl = "";
    public String tradeDetailUrl = "";
    public String status = "";
    public InterestNewCustomerModel newCustomer = new InterestNewCustomerModel();
    public InterestOldCustomerModel oldCustomer = new InterestOldCustomerModel();

    public static class InterestQuestionModel extends PayBaseModel{

        public String question = "";
        public String answer = "";

    }

    public static class InerestProductFeatureModel extends PayBaseModel{
        public String icon = "";
        public String desc = "";
    }

    /**
     * A detail entry with a title, icon and url. InterestOldCustomerModel keeps a list of these
     * entries.
     */
    public static class InerestProductDetailModel extends PayBaseModel{
        public String title = "";
        public String icon = "";
        public String url = "";
    }
}
