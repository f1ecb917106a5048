package com.iqiyi.vipcashier.model;

import java.util.List;

/**
 * The half-screen VIP cashier's title: texts, poster, promotion tags and purchase records.
 */
public class PopProductTitleModel extends MarketBaseModel {

    public String title;
    public String subtitle;
    public String url;
    public String titleUrlType;
    public String contentPosterUrl;
    public List<MarkTag> markTagList;
    public List<VipPurchaseRecord> purchaseRecords;
}
