/*
 * Response with code, message, title, three URLs and status. Its new- and old-customer submodels
 * are created up front, so they are non-null by default.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class InterestHomeModel extends PayBaseModel{

    public String code = "";
    public String msg = "";
    public ProfitNewCustomerModel newCustomer = new ProfitNewCustomerModel();
    public ProfitOldCustomerModel oldCustomer = new ProfitOldCustomerModel();
    public String status;
    public String productIntroductionUrl;
    public String accountInfoUrl;
    public String tradeDetailUrl;

    public String title = "";

    /**
     * One card with a title, content, description and web URL. Both Profit customer models keep
     * lists of these cards.
     */
    public static class Card extends PayBaseModel{
        public String cardTitle = "";
        public String cardContent = "";
        public String cardDesc = "";
        public String h5Url = "";
    }

}
