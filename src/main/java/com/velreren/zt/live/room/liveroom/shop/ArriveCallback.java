package com.velreren.zt.live.room.liveroom.shop;

import com.velreren.zt.live.room.bean.ShoppingItemArriveInfo;

/** Shows the product the cart announces, placed from the window's right and bottom edges (pixels). */
public interface ArriveCallback {
    /**
     * @param right  from the window's right edge to the cart's centre
     * @param bottom from the window's bottom edge to above the cart
     */
    void onArriveShow(ShoppingItemArriveInfo info, int right, int bottom);

    void onArriveHide();
}
