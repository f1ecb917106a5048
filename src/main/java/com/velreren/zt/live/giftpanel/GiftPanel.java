package com.velreren.zt.live.giftpanel;

import com.velreren.zt.live.giftpanel.bean.GiftInfo;
import com.velreren.zt.live.giftpanel.bean.StarInfo;

import java.util.ArrayList;

/**
 * The gift panel's view: its stars and gifts and the user's balance.
 */
public interface GiftPanel {
    void setData(int maxStarCount, ArrayList<StarInfo> stars, ArrayList<GiftInfo> gifts, String defaultGiftIds);

    void setQiDouNum(String qiDouNum);
}
