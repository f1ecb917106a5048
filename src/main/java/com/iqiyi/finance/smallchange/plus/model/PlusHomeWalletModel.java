/*
 * Adds a title, balance, icon, feature text, a card-info target, and trade-detail and introduction
 * links to the inherited wallet fields. All of them default to empty strings.
 */
package com.iqiyi.finance.smallchange.plus.model;

public class PlusHomeWalletModel extends BasePlusHomeWalletModel {

    public String title = "";
    public String balance = "";
    public String walletIcon = "";
    public String productFeature = "";
    public String jumpToCardInfo = "";
    public String tradeDetailUrl = "";
    public String productIntroductionUrl = "";


}
