/*
 * Serializable pair of strings, an icon and a rank type, reachable both as public fields and
 * through getters and setters that pass values through unchanged.
 */
package com.iqiyi.dataloader.beans.rank;

import java.io.Serializable;

public class RankInfo implements Serializable {

    public String icon;
    public String rankType;

    public String getIcon() {
        return icon;
    }

    public String getRankType() {
        return rankType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }
}
