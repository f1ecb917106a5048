package com.velreren.zt.live.room.bean;

import com.velreren.zt.live.base.biz.BizJumpData;

/**
 * A product the anchor puts forward (chat type 0x452's extra, or the list's first product): shown
 * for a while above the cart. JSON names are the member names (a reading).
 */
public class ShoppingItemArriveInfo {
    public String itemId;
    public int seqNum;
    public String itemImage;
    public String title;
    public String price;
    public BizJumpData registerTarget;
}
