/*
 * Serializable payload that groups the gift list, the current GiftInfo, background and tip
 * pictures, and test group markers; AcgConfigManager2 holds one instance for later reads.
 */
package com.iqiyi.acg.runtime.basemodel;

import java.io.Serializable;
import java.util.List;

public class NewUserGiftBean implements Serializable {

    public String pic;
    public int clickDisable;
    public String abGroup;        //ab组标记
    public String abtest;

    public String right;

    public List<GiftListBean> giftList;

    public GiftInfo giftInfo;
    public String defaultBgPic;
    public String defaultTipPic;

    @Override
    public String toString() {
        // Leaves defaultBgPic and defaultTipPic out of the text, and prints giftList through each
        // GiftListBean's own toString.
        return "NewUserGifBean{" +
                "right='" + right + '\'' +
                ", abtest='" + abtest + '\'' +
                ", pic='" + pic + '\'' +
                ", clickDisable=" + clickDisable +
                ", abGroup='" + abGroup + '\'' +
                ", giftList=" + giftList + '\'' +
                ", giftInfo=" + giftInfo +
                '}';
    }
}
