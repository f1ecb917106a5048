package org.velreren.video.module.playrecord.exbean;

import java.io.Serializable;

/**
 * A play record: the episode and album the user watched, how far (videoPlayTime, seconds) and
 * when, with what the history page shows and what plays next.
 */
public class RC implements Serializable {
    public String tvId;  // episode id
    public String albumId;
    public String albumName;
    public String shortTitle;
    public String videoName;
    public String videoOrder;  // episode order
    public long videoPlayTime;  // seconds watched; 0 played to the end
    public long videoDuration;  // seconds
    public long addtime;  // when it was watched, seconds
    public int channelId;
    public int videoType;
    public String ctype;
    public String sourceId;
    public String sourceName;
    public String tvYear;
    public String nextTvid;  // episode that follows
    public String nextVideoUrl;
    public int _pc;
    public int _pc_next;
    public int t_pc;
    public String _img;  // album image
    public String _sc;  // score
    public String tvfcs;
    public int isSeries;
    public String ext;
    public int extendInfo;  // audio language of the record
    public String feedId;
    public String userId;
    public boolean specialCaller;
    public int playMode;
    public int episodeType;
    public int episodeTypeV2;
    public int contentType;
    public int terminalId;
    public String subjectId;
    public int is3D;
    public int isVR;
    public String interactionType;
    public String interationScriptUrl;
    public boolean isEnabledInteraction;
    public int keyType;  // 0 by tv id, 1 by album, 2 by source
    public int businessType;

    @Override
    public String toString() {
        return "RC{albumId=" + albumId + ", tvId=" + tvId + ", videoPlayTime=" + videoPlayTime
                + ", videoDuration=" + videoDuration + ", addtime=" + addtime + "}";
    }
}
