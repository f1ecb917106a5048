/*
 * Holds one share dialog entry: the platform key plus its label and icon resource ids, set in the
 * constructor and never changed, since there are no setters.
 */
package com.iqiyi.share.share;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class ShareContentBean {
    private @StringRes
    int itemDesc;
    private @DrawableRes
    int itemIcon;
    private String type;

    /**
     * The iconDesc parameter is stored as the label string resource, not as an icon.
     */
    public ShareContentBean(String type, @StringRes int iconDesc, @DrawableRes int iconResource) {
        this.type = type;
        this.itemDesc = iconDesc;
        this.itemIcon = iconResource;
    }

    @StringRes
    public int getItemDesc() {
        return itemDesc;
    }

    @DrawableRes
    public int getItemIcon() {
        return itemIcon;
    }

    public String getType() {
        return type;
    }
}
