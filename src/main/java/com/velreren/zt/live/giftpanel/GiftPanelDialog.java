package com.velreren.zt.live.giftpanel;

import com.velreren.zt.live.giftpanel.bean.GiftInfo;
import com.velreren.zt.live.giftpanel.bean.StarInfo;

import java.util.ArrayList;

/**
 * The shown gift panel, as its owner updates it.
 */
public interface GiftPanelDialog {
    void setData(int starShowNum, ArrayList<StarInfo> starInfoList, ArrayList<GiftInfo> giftInfoList, String defaultGifts);

    void setQiDouNum(String qidianNum);

    void dismissAllowingStateLoss();
}
