package com.iqiyi.finance.smallchange.plus.model;

/**
 * One profit product of the upgraded wallet: its icon, name, profit value and suffix, the tip
 * that its info button shows, and whether the profit is shared (1) or not (0).
 */
public class ProfitItem {
    public String iconUrl;
    public String productName;
    public String profitValue;
    public String profitSuffix;
    public String tips;
    public int sharedState;
}
