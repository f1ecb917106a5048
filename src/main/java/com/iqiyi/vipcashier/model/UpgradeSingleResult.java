/*
 * Holds one upgrade result response as public fields, which UpgradeSingleResultParser fills from
 * JSON. Fields it never sets keep their Java defaults: null for strings and the list, false for
 * isPreSale and 0 for price.
 */
package com.iqiyi.vipcashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

import gift.GiftItem;

public class UpgradeSingleResult extends PayBaseModel {
    public String code;                // 返回码
    public String msg;                 // 提示信息
    public String autoRenewDuration;
    public String vipExpireDate;
    public String vipTypeName;
    public String episodesBuyTip;
    public String vodExpireDateTime;
    public String vodName;
    public String vodPic;
    public String vodEpisodeNum;
    public String vodEpisodeDesc;
    public String productType;
    public boolean isPreSale;
    public String shelf;
    /**
     * Read with optLong, so a missing or non-numeric "price" leaves 0 here.
     */
    public long price;
    public String contentId;

    public List<GiftItem> giftList;
}
