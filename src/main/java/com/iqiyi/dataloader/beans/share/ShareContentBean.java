/*
 * Describes one entry of a share panel: a type key plus string and drawable resource ids for its
 * label, icon and optional tag badge.
 */
package com.iqiyi.dataloader.beans.share;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class ShareContentBean{
    @StringRes
    private int itemDesc;
    @DrawableRes
    private int itemIcon;
    @DrawableRes
    private int itemTag;
    private String type;

    public ShareContentBean(String type, @StringRes int itemDesc, @DrawableRes int itemIcon) {
        // Passes 0 as itemTag; Android never assigns 0 to a resource, so the value means no tag.
        this(type, itemDesc, itemIcon, 0);
    }

    public ShareContentBean(String type, @StringRes int itemDesc, @DrawableRes int itemIcon, @DrawableRes int itemTag) {
        this.type = type;
        this.itemDesc = itemDesc;
        this.itemIcon = itemIcon;
        this.itemTag = itemTag;
    }

    public @StringRes int getItemDesc() {
        return itemDesc;
    }

    public @DrawableRes int getItemIcon() {
        return itemIcon;
    }

    public @DrawableRes int getItemTag() {
        return itemTag;
    }

    public String getType() {
        return type;
    }
}
