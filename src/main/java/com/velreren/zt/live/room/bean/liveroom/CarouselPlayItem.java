package com.velreren.zt.live.room.bean.liveroom;

import android.text.TextUtils;

/**
 * One video of a carousel room's play list: its cover, title, start (ms), length and the seconds
 * already played. Two items are the same video when title, cover, start and length match; the
 * seconds played do not count.
 */
public class CarouselPlayItem {
    public String coverUrl;
    public String videoTitle;
    public long startPlayTime;
    public long duration;
    public long playingTime;
    /** The video's id, which the carousel's authorization takes. */
    public long videoQipuId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CarouselPlayItem)) {
            return false;
        }
        CarouselPlayItem other = (CarouselPlayItem) o;
        return startPlayTime == other.startPlayTime && duration == other.duration
                && TextUtils.equals(videoTitle, other.videoTitle) && TextUtils.equals(coverUrl, other.coverUrl);
    }

    @Override
    public int hashCode() {
        return (int) (startPlayTime ^ (startPlayTime >>> 32)) * 31 + (videoTitle == null ? 0 : videoTitle.hashCode());
    }
}
