package com.iqiyi.finance.smallchange.plus.model;

import java.util.List;

/**
 * The small-change home's upgraded wallet: its balance icon, the activity line and its profit
 * products (the first two are shown).
 */
public class QiyiWalletInfoModel {
    public String imageUrl;
    public String activityInfo;
    public List<ProfitItem> profitItems;
}
