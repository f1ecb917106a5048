/*
 * Mutable pair of an integer item type and a long item id.
 */
package com.iqiyi.acg.communitycomponent.widget;

public class ItemTypeId {
    public int itemType;
    public long itemId;

    public ItemTypeId(int itemType, long itemId) {
        this.itemType = itemType;
        this.itemId = itemId;
    }
}
