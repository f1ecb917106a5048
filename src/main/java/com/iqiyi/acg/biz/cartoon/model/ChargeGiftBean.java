/*
 * Serializable charge gift: a total fee and its rewards, each with a title, score and icon.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.io.Serializable;
import java.util.List;

public class ChargeGiftBean implements Serializable{
    public int totalFee;
    public List<GiftItemModel> rewardList;

    public static class GiftItemModel  implements Serializable{
        public String title;
        public int score;
        public String icon;
    }
}
