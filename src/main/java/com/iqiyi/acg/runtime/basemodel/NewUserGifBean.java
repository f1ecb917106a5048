/*
 * Serializable holder of an abGroup string, a list of GiftListBean entries and a GiftInfo, whose
 * toString prints all three fields.
 */
package com.iqiyi.acg.runtime.basemodel;

import java.io.Serializable;
import java.util.List;

public class NewUserGifBean implements Serializable{

    public String abGroup;
    public List<GiftListBean> giftList;
    public GiftInfo giftInfo;

    @Override
    public String toString() {
        return "NewUserGifBean{" +
                "abGroup='" + abGroup + '\'' +
                ", giftList=" + giftList +
                ", giftInfo=" + giftInfo +
                '}';
    }
}
