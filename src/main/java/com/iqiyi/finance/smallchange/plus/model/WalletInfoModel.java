package com.iqiyi.finance.smallchange.plus.model;

import java.util.List;

/**
 * The small-change home's introduction before the upgrade: its logo, the page that the open
 * button leads to, and the detail rows (text, sub text and icon url at the same index).
 */
public class WalletInfoModel {
    public String imageUrl;
    public String jumpUrl;
    public String detailTitle;
    public List<String> itemInfos;
    public List<String> itemSubInfos;
    public List<String> itemIconUrls;
}
