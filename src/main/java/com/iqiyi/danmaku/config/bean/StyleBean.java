package com.iqiyi.danmaku.config.bean;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.List;

/**
 * A like-icon style from the danmaku cloud config: the icons shown before a like, after it and on
 * the change from a ghost like, for the videos (tvid), albums (aid) and channels (cid) it names,
 * between its start and end time, and the comment panel's like, dislike and reply button icons.
 * The default style keeps the engine's own icons and names no comment icon (the views keep
 * theirs).
 */
public class StyleBean {
    private long startTime;
    private long endTime;
    private List<Long> tvidArray;
    private List<Long> aidArray;
    private List<Long> cidArray;
    private String showLikeBefore;
    private String showLikeAfter;
    private String showLikeChange;
    private String likeBefore;
    private String likeAfter;
    private String likeChange;
    private String dissBefore;
    private String dissAfter;
    private String commentButton;

    public static StyleBean buildDefaultBean() {
        StyleBean bean = new StyleBean();
        bean.startTime = 0;
        bean.endTime = Long.MAX_VALUE;
        bean.showLikeBefore = BaseDanmaku.loveIconWhite;
        bean.showLikeAfter = BaseDanmaku.loveIconRed;
        bean.showLikeChange = BaseDanmaku.loveIconHeart;
        return bean;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** Never null: a style without the list names no video. */
    public List<Long> getTvidArray() {
        return tvidArray == null ? new ArrayList<Long>() : tvidArray;
    }

    public List<Long> getAidArray() {
        return aidArray == null ? new ArrayList<Long>() : aidArray;
    }

    public List<Long> getCidArray() {
        return cidArray == null ? new ArrayList<Long>() : cidArray;
    }

    public String getShowLikeBefore() {
        return showLikeBefore;
    }

    public String getShowLikeAfter() {
        return showLikeAfter;
    }

    public String getShowLikeChange() {
        return showLikeChange;
    }

    public String getLikeBefore() {
        return likeBefore;
    }

    public String getLikeAfter() {
        return likeAfter;
    }

    public String getLikeChange() {
        return likeChange;
    }

    public String getDissBefore() {
        return dissBefore;
    }

    public String getDissAfter() {
        return dissAfter;
    }

    public String getCommentButton() {
        return commentButton;
    }
}
