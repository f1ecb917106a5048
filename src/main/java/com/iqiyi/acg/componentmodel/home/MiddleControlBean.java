/*
 * Serializable holder of nine int settings that stay 0 until assigned; it has no logic besides
 * toString, which prints every field as name=value in declaration order.
 */
package com.iqiyi.acg.componentmodel.home;

import java.io.Serializable;

public class MiddleControlBean implements Serializable {
    public int comicScoreThreshold;
    public int coldDownCount;
    public int animeScoreThreshold;
    public int iosComicReadTime;
    public int androidComicReadTime;
    public int comicContinueReadTime;
    public int animePlayHigherFactor;
    public int animePlayLowerFactor;
    public int animePlayDurationThreshold;

    @Override
    public String toString() {
        // A fresh instance prints as MiddleControlBean{comicScoreThreshold=0, coldDownCount=0,
        // ...} with all nine fields at 0; no value is quoted since every field is an int.
        return "MiddleControlBean{" +
                "comicScoreThreshold=" + comicScoreThreshold +
                ", coldDownCount=" + coldDownCount +
                ", animeScoreThreshold=" + animeScoreThreshold +
                ", iosComicReadTime=" + iosComicReadTime +
                ", androidComicReadTime=" + androidComicReadTime +
                ", comicContinueReadTime=" + comicContinueReadTime +
                ", animePlayHigherFactor=" + animePlayHigherFactor +
                ", animePlayLowerFactor=" + animePlayLowerFactor +
                ", animePlayDurationThreshold=" + animePlayDurationThreshold +
                '}';
    }
}
