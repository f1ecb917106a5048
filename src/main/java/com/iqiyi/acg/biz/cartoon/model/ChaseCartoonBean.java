/*
 * Anime entry for a chase list, holding play, membership and update-time fields, and sorted by
 * normalized update time.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.iqiyi.acg.runtime.baseutils.DateUtils;

import java.util.List;

public class ChaseCartoonBean implements Comparable<ChaseCartoonBean>{
    public String animeId;
    public String resId;
    public String title;
    public String thumbnailUrl;
    public String brief;
    public String video_1080p;
    public String last_episode;
    public long play_count;
    public String image_url;
    public String is_member_only;
    public String is_exclusive;
    public String is_funVip;
    public String authorize;
    public String is_memeber_free;
    public boolean is_finished;
    public String sub_url;
    public boolean isNeedShowTime;
    private long upTime;
    public boolean isNeedShowCurrentTimeTag;
    public String timeType;
    public String clickEvent;
    public String clickParam;
    public int updateFrequency;
    public String startTime;
    public List<String> updateTime;
    public int showOrder;

    /**
     * Orders by getUpTime ascending and breaks ties by animeId string order; a null animeId on a
     * tie throws NullPointerException.
     */
    @Override
    public int compareTo(ChaseCartoonBean o) {
        if(getUpTime() == o.getUpTime()){
            return getAnimeId().compareTo(o.getAnimeId());
        }
        return getUpTime() < o.getUpTime() ? -1 : 1;
    }

    /**
     * Returns upTime passed through DateUtils.normalizeTime, so sorting uses the normalized value,
     * not the stored field.
     */
    public long getUpTime() {
        return DateUtils.normalizeTime(upTime);
    }

    public String getAnimeId() {
        return animeId;
    }
}
