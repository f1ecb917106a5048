/*
 * Adds an icon, feature text and an introduction URL to the inherited wallet fields.
 */
package com.iqiyi.finance.smallchange.plus.model;

public class PlusHomeNotLoginModel extends BasePlusHomeWalletModel {

    public String walletIcon = "";
    public String productFeature = "";

    public String productIntroductionUrl = "";


}
