package com.velreren.zt.live.room.bean;

/** Whether the room sells now (its cart shows). */
public class ShoppingCartResult {
    public boolean shopping;
}
