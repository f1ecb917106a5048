package com.velreren.zt.live.room.bean;

import java.util.List;

/** One page of a shopping room's products and the list's whole count. */
public class ShoppingListPageResult {
    public int totalSize;
    public List<ShoppingItem> products;
}
