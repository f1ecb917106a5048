package com.iqiyi.danmaku.danmaku.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's standing for danmaku themes, part of the punchline answer ("userTheme"): the user's
 * theme level (below 3 the theme panel shows the remaining uses and the task entry), how many
 * theme danmaku are left (-999 when not limited) and the entry icon of the send panel. An empty
 * bean (level 0, none left) stands in when the request fails.
 */
public class UserThemeLevelBean implements Serializable {
    @SerializedName("userLevel")
    private int userLevel;
    @SerializedName("availableCount")
    private int availableCount;
    @SerializedName("entryIcon")
    private String entryIcon;

    public int getUserLevel() {
        return userLevel;
    }

    public int getAvailableCount() {
        return availableCount;
    }

    public String getEntryIcon() {
        return entryIcon;
    }
}
