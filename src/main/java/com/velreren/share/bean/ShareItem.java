package com.velreren.share.bean;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * One entry of the share panel: the platform it shares to (qq, wechat, link, report ...), its
 * label and icon, and whether it stands in the panel's main grid (else in the extra row).
 */
public class ShareItem {
    private final String platform;
    @StringRes
    private final int nameId;
    @DrawableRes
    private final int iconId;
    private final boolean mainRow;

    public ShareItem(String platform, @StringRes int nameId, @DrawableRes int iconId) {
        this(platform, nameId, iconId, true);
    }

    public ShareItem(String platform, @StringRes int nameId, @DrawableRes int iconId, boolean mainRow) {
        this.platform = platform;
        this.nameId = nameId;
        this.iconId = iconId;
        this.mainRow = mainRow;
    }

    public String getPlatform() {
        return platform;
    }

    public int getNameId() {
        return nameId;
    }

    public int getIconId() {
        return iconId;
    }

    public boolean isMainRow() {
        return mainRow;
    }
}
