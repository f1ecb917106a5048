package com.velreren.zt.live.room.bean;

import com.velreren.zt.live.base.biz.BizJumpData;

/**
 * One product of a shopping room's list: its id (the list's paging cursor), place in the list,
 * picture, title, shop, price text, the pinned mark (top 1) and where a tap leads. JSON names
 * are the member names (a reading).
 */
public class ShoppingItem {
    public String itemId;
    public int seqNum;
    public String itemImage;
    public String title;
    public String source;
    public String price;
    public int top;
    public BizJumpData registerTarget;

    public boolean isTop() {
        return top == 1;
    }

    /** The product as the cart's arrival popup shows it. */
    public ShoppingItemArriveInfo toArriveInfo() {
        ShoppingItemArriveInfo info = new ShoppingItemArriveInfo();
        info.itemId = itemId;
        info.seqNum = seqNum;
        info.itemImage = itemImage;
        info.title = title;
        info.price = price;
        info.registerTarget = registerTarget;
        return info;
    }
}
