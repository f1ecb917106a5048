/*
 * Server form of a red packet event, read from JSON by Gson through the serialized names;
 * RedPacketRawEvents wraps the top level events array. toRedPacketEvent turns one raw event into a
 * RedPacketEvent for the platform code from PlayerUtils. It keeps only events whose time type is 1
 * or 2 and that have a platform entry for this platform, and only rounds that have a picture for
 * it. Each kept round gets predict, video and playing settings from helpers that read round and
 * event fields, plus its own AdInfo built from the event ad fields.
 */
package com.iqiyi.danmaku.redpacket.model;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.danmaku.sideview.appdownload.bean.AppInfo;
import com.iqiyi.danmaku.util.PlayerUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 红包在线数据实体
 */
public class RedPacketRawEvent implements Serializable {

    /**
     * Builds the falling settings from the first platform entry whose qypid equals platformCode,
     * taking frequency from the event and speed and images from the entry. Returns null when there
     * are no entries or none matches; platformCode must be non-null, since equals is called on it.
     */
    private RedPacketEvent.FallingConfig getPlatformFallingConfig(String platformCode) {
        if (mEventPlatforms == null) {
            return null;
        }

        for (EventPlatform eventPlatform : mEventPlatforms) {
            if (platformCode.equals(eventPlatform.mQYPID)) {
                RedPacketEvent.FallingConfig fallingConfig = new RedPacketEvent.FallingConfig();
                fallingConfig.setFreqMin(mFallFreqMin);
                fallingConfig.setFreqMax(mFallFreqMax);
                fallingConfig.setFallSpeed(eventPlatform.mFallSpeed);
                fallingConfig.setBottomBtnImgUrl(eventPlatform.mBottomBtnImgUrl);
                fallingConfig.setHeadImgUrl(eventPlatform.mHeadImgUrl);
                return fallingConfig;
            }
        }
        return null;
    }

    /**
     * Returns the pic of the first round platform matching platformCode, or null when the round,
     * its platform list or a match is missing. A match whose pic is null also yields null, and
     * toRedPacketEvent then drops the round.
     */
    private String getPlatformPicConfig(RedPacketRawRound rawRound, String platformCode) {
        if (rawRound == null || rawRound.mRoundPlatforms == null) {
            return null;
        }
        for (RedPacketRawRound.RoundPlatform platform : rawRound.mRoundPlatforms) {
            if (platformCode.equals(platform.mQYPID)) {
                return platform.mPic;
            }
        }
        return null;
    }

    /**
     * Chooses the time window by event time type: 1 uses the video offsets, 0 the start and end
     * timestamps, and 2 a 0 to 0 window. Each keeps the round duration, and any other type gives
     * null. For example, time type 2 with duration 30 gives start 0, end 0, duration 30.
     */
    private RedPacketRound.PlayingConfig getPlayingConfig(RedPacketRawRound rawRound) {
        RedPacketRound.PlayingConfig playingConfig = null;
        if (mTimeType == 1) { // 视频相对时间
            playingConfig = new RedPacketRound.PlayingConfig(rawRound.mVideoTimeStart, rawRound.mVideoTimeEnd, rawRound.mVideoDuration);
        } else if (mTimeType == 0) { // 服务器绝对时间
            playingConfig = new RedPacketRound.PlayingConfig(rawRound.mStartTs, rawRound.mEndTs, rawRound.mVideoDuration);
        } else if (mTimeType == 2) { // 一直存在
            playingConfig = new RedPacketRound.PlayingConfig(0, 0, rawRound.mVideoDuration);
        }
        return playingConfig;
    }

    /**
     * Copies the round notice text, its own start, end and duration window and the notification
     * effect id into a new PredictConfig.
     */
    private RedPacketRound.PredictConfig getRoundPredictConfig(RedPacketRawRound rawRound) {
        RedPacketRound.PredictConfig predictConfig = new RedPacketRound.PredictConfig();
        predictConfig.setNotice(rawRound.mNotice);
        predictConfig.setTimeConfig(new RedPacketRound.PlayingConfig(rawRound.mNoticeTimeStart,
                rawRound.mNoticeTimeEnd, rawRound.mNoticeDuration));
        predictConfig.setNotificationLottieId(rawRound.mNotificationLottieId);
        return predictConfig;
    }

    /**
     * The event video type chooses which id list the round targets: event tvids for 0, round tvids
     * for 1, album ids for 2 and channel ids for 3. For any other value, including the default -1,
     * ids stay null.
     */
    private RedPacketRound.VideoConfig getRoundVideoConfig(RedPacketRawRound rawRound) {
        RedPacketRound.VideoConfig videoConfig = new RedPacketRound.VideoConfig(mVideoType);
        switch (videoConfig.getVideoType()) {
            case 0: // 视频ids
                videoConfig.setIds(mTvIDs);
                break;
            case 1: // 轮次ids
                videoConfig.setIds(rawRound.mTVIDs);
                break;
            case 2: // 专辑id
                videoConfig.setIds(mAlbumsIDs);
                break;
            case 3: // 频道id
                videoConfig.setIds(mChannelIDs);
                break;
            default:
                break;
        }
        return videoConfig;
    }

    /**
     * Builds new AdInfo and AppInfo objects on every call, so each round gets its own instance.
     * The AppInfo is attached whatever the ad type, with the event id stored as its status and the
     * business name as its extra.
     */
    public AdInfo getAdInfo() {
        AdInfo adInfo = new AdInfo();
        adInfo.setType(mAdLinkType);
        adInfo.setButtonText(mButtonContent);
        adInfo.setPicture(mPicture);
        adInfo.setH5Url(mH5url);

        AppInfo appInfo = new AppInfo();
        appInfo.setStatus(mID);
        appInfo.setAppName(mAppName);
        appInfo.setIcon(mAppIconUrl);
        appInfo.setAppPackageName(mAppPackageName);
        appInfo.setAppUrl(mAppDownloadUrl);
        appInfo.setBanner(mAppBanner);
        appInfo.setSlogan(mAppSlogan);
        appInfo.setExtra(mBusinessName);

        adInfo.setAppInfo(appInfo);
        return adInfo;
    }

    /**
     * Wraps the top level events array of the response.
     */
    public class RedPacketRawEvents implements Serializable {
        public List<RedPacketRawEvent> getEvents() {
            return mEvents;
        }

        @SerializedName("events")
        List<RedPacketRawEvent> mEvents;

    }

    /**
     * One round as sent by the server; video offsets are ints while timestamps are longs.
     */
    public class RedPacketRawRound implements Serializable {

        @SerializedName("id")
        private int mIDs;

        @SerializedName("startTs")
        private long mStartTs;

        @SerializedName("notice")
        private String mNotice;

        @SerializedName("noticeTimeDuration")
        private int mNoticeDuration;

        @SerializedName("noticeTimeStart")
        private long mNoticeTimeStart;

        @SerializedName("noticeTimeEnd")
        private long mNoticeTimeEnd;

        @SerializedName("effectId")
        private long mNotificationLottieId;

        @SerializedName("tvids")
        private List<Long> mTVIDs;

        @SerializedName("videoTimeStart")
        private int mVideoTimeStart;

        @SerializedName("videoTimeEnd")
        private int mVideoTimeEnd;

        @SerializedName("endTs")
        private long mEndTs;

        @SerializedName("duration")
        private int mVideoDuration;

        public class RoundPlatform implements Serializable {

            @SerializedName("qypid")
            private String mQYPID;

            @SerializedName("pic")
            private String mPic;

        }

        /**
         * Per-platform round pictures searched by getPlatformPicConfig.
         */
        @SerializedName("roundPlatforms")
        private List<RoundPlatform> mRoundPlatforms;

    }

    /**
     * Per-platform fall settings; the JSON key borderImgUrl fills mHeadImgUrl, which becomes the
     * head image of FallingConfig.
     */
    public class EventPlatform implements Serializable {

        @SerializedName("qypid")
        private String mQYPID;

        @SerializedName("fallSpeed")
        private int mFallSpeed;

        @SerializedName("bottomImgUrl")
        private String mBottomBtnImgUrl;

        @SerializedName("borderImgUrl")
        private String mHeadImgUrl;

        public String getQYPID() {
            return mQYPID;
        }
    }

    public void setEventPlatforms(List<EventPlatform> eventPlatforms) {
        mEventPlatforms = eventPlatforms;
    }

    public void setTvIDs(List<Long> tvids) {
        mTvIDs = tvids;
    }

    public List<EventPlatform> getEventPlatforms() {
        return mEventPlatforms;
    }

    public List<Long> getTvIDs() {
        return mTvIDs;
    }

    @SerializedName("id")
    private int mID;

    @SerializedName("startTs")
    private long mStartTs;

    @SerializedName("endTs")
    private long mEndTs;

    /**
     * -1 when absent, which leaves the round ids null in getRoundVideoConfig.
     */
    @SerializedName("videoType")
    private int mVideoType = -1;

    /**
     * -1 when absent, which makes toRedPacketEvent return null.
     */
    @SerializedName("timeType")
    private int mTimeType = -1;

    @SerializedName("tvids")
    private List<Long> mTvIDs;

    @SerializedName("album_ids")
    private List<Long> mAlbumsIDs;

    @SerializedName("channelIds")
    private List<Long> mChannelIDs;

    @SerializedName("rounds")
    private List<RedPacketRawRound> mRounds;

    @SerializedName("fallFreqMax")
    private int mFallFreqMax;

    @SerializedName("fallFreqMin")
    private int mFallFreqMin;

    @SerializedName("fallTimesMax")
    private int mFallTimesMax;

    /**
     * Event-level effect ids, copied onto every round as its after-falling and before-falling ids.
     */
    @SerializedName("effectIdForAward")
    private long mAfterFallingLottieId;

    @SerializedName("effectIdForCountdown")
    private long mBeforeFallingLottieId;

    @SerializedName("eventPlatforms")
    private List<EventPlatform> mEventPlatforms;

    /**
     * Event-level ad fields read by getAdInfo; adLinkType becomes the AdInfo type code.
     */
    @SerializedName("adLinkType")
    private int mAdLinkType;
    @SerializedName("buttonContent")
    private String mButtonContent;
    @SerializedName("picture")
    private String mPicture;
    @SerializedName("h5url")
    private String mH5url;
    @SerializedName("businessName")
    private String mBusinessName;
    @SerializedName("appName")
    private String mAppName;
    @SerializedName("appIcon")
    private String mAppIconUrl;
    @SerializedName("appPackageName")
    private String mAppPackageName;
    @SerializedName("appUrl")
    private String mAppDownloadUrl;
    @SerializedName("appBanner")
    private String mAppBanner;
    @SerializedName("appSlogan")
    private String mAppSlogan;


    /**
     * Returns null unless the time type is 1 or 2 and the current platform has an entry. Rounds
     * keep server order, a round with no picture for this platform is skipped, and a null rounds
     * list gives an event with no rounds. For example, three rounds of which only two list this
     * platform give two RedPacketRound objects. Display type is not set here, so each round keeps
     * 0.
     */
    public RedPacketEvent toRedPacketEvent() {
        if (mTimeType != 1 && mTimeType != 2) {
            return null;
        }
        String platformCode = PlayerUtils.getPlatformCode();
        RedPacketEvent.FallingConfig fallingConfig = getPlatformFallingConfig(platformCode);
        if (fallingConfig == null) {
            return null;
        }

        RedPacketEvent redPacketEvent = new RedPacketEvent();
        redPacketEvent.setId(mID);
        redPacketEvent.setTimeType(mTimeType);
        redPacketEvent.setFallingConfig(fallingConfig);
        redPacketEvent.setFallTimesMax(mFallTimesMax);

        List<RedPacketRound> rounds = new ArrayList<>();
        if (mRounds != null) {
            for (RedPacketRawRound rawRound : mRounds) {
                String roundPlatformPic = getPlatformPicConfig(rawRound, platformCode);
                if (roundPlatformPic == null) {
                    continue;
                }

                RedPacketRound round = new RedPacketRound();
                round.setId(rawRound.mIDs);
                round.setStartTs(rawRound.mStartTs);
                round.setEndTs(rawRound.mEndTs);
                round.setPlatformPic(roundPlatformPic);
                round.setPredictConfig(getRoundPredictConfig(rawRound));
                round.setVideoConfig(getRoundVideoConfig(rawRound));
                round.setPlayingConfig(getPlayingConfig(rawRound));
                round.setAfterFallingLottieId(mAfterFallingLottieId);
                round.setBeforeFallingLottieId(mBeforeFallingLottieId);
                round.setAdInfo(getAdInfo());
                rounds.add(round);
            }
        }

        redPacketEvent.setRounds(rounds);
        return redPacketEvent;
    }
}
