package com.iqiyi.video.qyplayersdk.model;

import java.util.List;
import org.json.JSONObject;
import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerRate;

/**
 * The video (episode) being played, as the play-info (v-play) answer gives it: id, title, length
 * and order, the danmaku switches, the cut-video points, the share settings, the rates it has.
 */
public class PlayerVideoInfo {
    private final String id;  // tv id (play_tvid)
    private final String title;
    private final String duration;  // seconds, as text
    private final String startTime;  // title end (s_t)
    private final String endTime;  // trailer start (e_t); "-1" or empty: none
    private final int order;
    private final String img;
    private final String subtitle;
    private final String description;
    private final String webUrl;
    private final int openDanmaku;  // the danmaku's switches: 1 on
    private final int showDanmakuContent;
    private final int showDanmakuSend;
    private final int supportDanmakuFake;
    private final int segment;
    private final boolean cutVideo;
    private final String fatherEpisodeId;
    private final int recordScreen;
    private final long cutVideoStartPoint;
    private final long cutVideoEndPoint;
    private final String danmakuGlobalPublishTime;
    private final String danmakuPackageCount;
    private final String shareH5Url;
    private final String shareWxImage;
    private final String needProduceWxImg;
    private final String notShareControlIds;
    private final int danmuType;
    private final JSONObject deviceInfo;
    private final AIGuideInfo aiGuideInfo;
    private final String phaseName;
    private final String bulletNumText;
    private final int viewAttitude;
    private final int platinumCast;
    private final List<PlayerRate> mp4Res;
    private final int[] vipTypes;
    private final int videoCtype;
    private final String sourceId;
    private final int playMode;
    private final int episodeType;
    private final int episodeTypeV2;
    private final int contentType;
    private final String liveType;
    private final List<PlayerDataSizeInfo> playerDataSizeInfos;
    private final InteractVideoInfo interactVideoInfo;
    private final int audioMode;  // 1: the video can play as audio only
    private final int cloudTicketType;  // -1: no cloud ticket
    private final boolean cloudTicketFilm;
    private final boolean ivosEnabled;  // the video has IVOS (interactive) sections
    private final String ht;
    private final int playTime;  // where to start (s)
    private final RecordInfo recordInfo;

    /** The interactive (branching) video's settings. */
    public static class InteractVideoInfo {
        private final int interactionType;
        private final String interactionScriptUrl;
        private final boolean enabledInteraction;

        public InteractVideoInfo(int interactionType, String interactionScriptUrl, boolean enabledInteraction) {
            this.interactionType = interactionType;
            this.interactionScriptUrl = interactionScriptUrl;
            this.enabledInteraction = enabledInteraction;
        }

        public int getInteraction_type() {
            return interactionType;
        }

        public String getInteraction_script_url() {
            return interactionScriptUrl;
        }

        public boolean isIs_enabled_interaction() {
            return enabledInteraction;
        }
    }

    public boolean isOpenDanmaku() {
        return openDanmaku == 1;
    }

    public boolean isShowDanmakuContent() {
        return showDanmakuContent == 1;
    }

    public boolean isShowDanmakuSend() {
        return showDanmakuSend == 1;
    }

    public boolean isSupportDanmakuFake() {
        return supportDanmakuFake == 1;
    }

    private PlayerVideoInfo(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.duration = builder.duration;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.order = builder.order;
        this.img = builder.img;
        this.subtitle = builder.subtitle;
        this.description = builder.description;
        this.webUrl = builder.webUrl;
        this.openDanmaku = builder.openDanmaku;
        this.showDanmakuContent = builder.showDanmakuContent;
        this.showDanmakuSend = builder.showDanmakuSend;
        this.supportDanmakuFake = builder.supportDanmakuFake;
        this.segment = builder.segment;
        this.cutVideo = builder.cutVideo;
        this.fatherEpisodeId = builder.fatherEpisodeId;
        this.recordScreen = builder.recordScreen;
        this.cutVideoStartPoint = builder.cutVideoStartPoint;
        this.cutVideoEndPoint = builder.cutVideoEndPoint;
        this.danmakuGlobalPublishTime = builder.danmakuGlobalPublishTime;
        this.danmakuPackageCount = builder.danmakuPackageCount;
        this.shareH5Url = builder.shareH5Url;
        this.shareWxImage = builder.shareWxImage;
        this.needProduceWxImg = builder.needProduceWxImg;
        this.notShareControlIds = builder.notShareControlIds;
        this.danmuType = builder.danmuType;
        this.deviceInfo = builder.deviceInfo;
        this.aiGuideInfo = builder.aiGuideInfo;
        this.phaseName = builder.phaseName;
        this.bulletNumText = builder.bulletNumText;
        this.viewAttitude = builder.viewAttitude;
        this.platinumCast = builder.platinumCast;
        this.mp4Res = builder.mp4Res;
        this.vipTypes = builder.vipTypes;
        this.videoCtype = builder.videoCtype;
        this.sourceId = builder.sourceId;
        this.playMode = builder.playMode;
        this.episodeType = builder.episodeType;
        this.episodeTypeV2 = builder.episodeTypeV2;
        this.contentType = builder.contentType;
        this.liveType = builder.liveType;
        this.playerDataSizeInfos = builder.playerDataSizeInfos;
        this.interactVideoInfo = builder.interactVideoInfo;
        this.audioMode = builder.audioMode;
        this.cloudTicketType = builder.cloudTicketType;
        this.cloudTicketFilm = builder.cloudTicketFilm;
        this.ivosEnabled = builder.ivosEnabled;
        this.ht = builder.ht;
        this.playTime = builder.playTime;
        this.recordInfo = builder.recordInfo;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getOrder() {
        return order;
    }

    public String getImg() {
        return img;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public int getSegment() {
        return segment;
    }

    public boolean isCutVideo() {
        return cutVideo;
    }

    public String getFatherEpisodeId() {
        return fatherEpisodeId;
    }

    public int getRecordScreen() {
        return recordScreen;
    }

    public long getCutVideoStartPoint() {
        return cutVideoStartPoint;
    }

    public long getCutVideoEndPoint() {
        return cutVideoEndPoint;
    }

    public String getDanmakuGlobalPublishTime() {
        return danmakuGlobalPublishTime;
    }

    public String getDanmakuPackageCount() {
        return danmakuPackageCount;
    }

    public String getShareH5Url() {
        return shareH5Url;
    }

    public String getShareWxImage() {
        return shareWxImage;
    }

    public String getNeedProduceWxImg() {
        return needProduceWxImg;
    }

    public String getNotShareControlIds() {
        return notShareControlIds;
    }

    public int getDanmuType() {
        return danmuType;
    }

    public JSONObject getDeviceInfo() {
        return deviceInfo;
    }

    public AIGuideInfo getAiGuideInfo() {
        return aiGuideInfo;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public String getBulletNumText() {
        return bulletNumText;
    }

    public int getViewAttitude() {
        return viewAttitude;
    }

    public int getPlatinumCast() {
        return platinumCast;
    }

    public List<PlayerRate> getMp4Res() {
        return mp4Res;
    }

    public int[] getVipTypes() {
        return vipTypes;
    }

    public int getVideoCtype() {
        return videoCtype;
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getEpisodeType() {
        return episodeType;
    }

    public int getEpisodeTypeV2() {
        return episodeTypeV2;
    }

    public int getContentType() {
        return contentType;
    }

    public String getLiveType() {
        return liveType;
    }

    public List<PlayerDataSizeInfo> getPlayerDataSizeInfos() {
        return playerDataSizeInfos;
    }

    public InteractVideoInfo getInteractVideoInfo() {
        return interactVideoInfo;
    }

    public int getAudioMode() {
        return audioMode;
    }

    public int getCloudTicketType() {
        return cloudTicketType;
    }

    public boolean isCloudTicketFilm() {
        return cloudTicketFilm;
    }

    public boolean isIVOSEnabled() {
        return ivosEnabled;
    }

    public String getHt() {
        return ht;
    }

    public int getPlayTime() {
        return playTime;
    }

    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public static final class Builder {
        private String id;
        private String title;
        private String duration;
        private String startTime;
        private String endTime;
        private int order;
        private String img;
        private String subtitle;
        private String description;
        private String webUrl;
        private int openDanmaku;
        private int showDanmakuContent;
        private int showDanmakuSend;
        private int supportDanmakuFake;
        private int segment;
        private boolean cutVideo;
        private String fatherEpisodeId;
        private int recordScreen = 1;
        private long cutVideoStartPoint;
        private long cutVideoEndPoint;
        private String danmakuGlobalPublishTime;
        private String danmakuPackageCount = "-1";
        private String shareH5Url;
        private String shareWxImage;
        private String needProduceWxImg;
        private String notShareControlIds;
        private int danmuType;
        private JSONObject deviceInfo;
        private AIGuideInfo aiGuideInfo;
        private String phaseName;
        private String bulletNumText;
        private int viewAttitude;
        private int platinumCast;
        private List<PlayerRate> mp4Res;
        private int[] vipTypes;
        private int videoCtype;
        private String sourceId;
        private int playMode;
        private int episodeType;
        private int episodeTypeV2;
        private int contentType;
        private String liveType;
        private List<PlayerDataSizeInfo> playerDataSizeInfos;
        private InteractVideoInfo interactVideoInfo;
        private int audioMode;
        private int cloudTicketType = -1;
        private boolean cloudTicketFilm;
        private boolean ivosEnabled;
        private String ht;
        private int playTime;
        private RecordInfo recordInfo;

        public Builder() {
        }

        public Builder copyFrom(PlayerVideoInfo source) {
            if (source != null) {
                id = source.id;
                title = source.title;
                duration = source.duration;
                startTime = source.startTime;
                endTime = source.endTime;
                order = source.order;
                img = source.img;
                subtitle = source.subtitle;
                description = source.description;
                webUrl = source.webUrl;
                openDanmaku = source.openDanmaku;
                showDanmakuContent = source.showDanmakuContent;
                showDanmakuSend = source.showDanmakuSend;
                supportDanmakuFake = source.supportDanmakuFake;
                segment = source.segment;
                cutVideo = source.cutVideo;
                fatherEpisodeId = source.fatherEpisodeId;
                recordScreen = source.recordScreen;
                cutVideoStartPoint = source.cutVideoStartPoint;
                cutVideoEndPoint = source.cutVideoEndPoint;
                danmakuGlobalPublishTime = source.danmakuGlobalPublishTime;
                danmakuPackageCount = source.danmakuPackageCount;
                shareH5Url = source.shareH5Url;
                shareWxImage = source.shareWxImage;
                needProduceWxImg = source.needProduceWxImg;
                notShareControlIds = source.notShareControlIds;
                danmuType = source.danmuType;
                deviceInfo = source.deviceInfo;
                aiGuideInfo = source.aiGuideInfo;
                phaseName = source.phaseName;
                bulletNumText = source.bulletNumText;
                viewAttitude = source.viewAttitude;
                platinumCast = source.platinumCast;
                mp4Res = source.mp4Res;
                vipTypes = source.vipTypes;
                videoCtype = source.videoCtype;
                sourceId = source.sourceId;
                playMode = source.playMode;
                episodeType = source.episodeType;
                episodeTypeV2 = source.episodeTypeV2;
                contentType = source.contentType;
                liveType = source.liveType;
                playerDataSizeInfos = source.playerDataSizeInfos;
                interactVideoInfo = source.interactVideoInfo;
                audioMode = source.audioMode;
                cloudTicketType = source.cloudTicketType;
                cloudTicketFilm = source.cloudTicketFilm;
                ivosEnabled = source.ivosEnabled;
                ht = source.ht;
                playTime = source.playTime;
                recordInfo = source.recordInfo;
            }
            return this;
        }

        public Builder tvId(String id) {
            this.id = id;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder duration(String duration) {
            this.duration = duration;
            return this;
        }

        public Builder startTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder endTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder order(int order) {
            this.order = order;
            return this;
        }

        public Builder img(String img) {
            this.img = img;
            return this;
        }

        public Builder subtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder webUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public Builder isOpenDanmaku(int openDanmaku) {
            this.openDanmaku = openDanmaku;
            return this;
        }

        public Builder isShowDanmakuContent(int showDanmakuContent) {
            this.showDanmakuContent = showDanmakuContent;
            return this;
        }

        public Builder isShowDanmakuSend(int showDanmakuSend) {
            this.showDanmakuSend = showDanmakuSend;
            return this;
        }

        public Builder isSupportDanmakuFake(int supportDanmakuFake) {
            this.supportDanmakuFake = supportDanmakuFake;
            return this;
        }

        public Builder segment(int segment) {
            this.segment = segment;
            return this;
        }

        public Builder isCutVideo(boolean cutVideo) {
            this.cutVideo = cutVideo;
            return this;
        }

        public Builder fatherEpisodeId(String fatherEpisodeId) {
            this.fatherEpisodeId = fatherEpisodeId;
            return this;
        }

        public Builder recordScreen(int recordScreen) {
            this.recordScreen = recordScreen;
            return this;
        }

        public Builder cutVideoStartPoint(long cutVideoStartPoint) {
            this.cutVideoStartPoint = cutVideoStartPoint;
            return this;
        }

        public Builder cutVideoEndPoint(long cutVideoEndPoint) {
            this.cutVideoEndPoint = cutVideoEndPoint;
            return this;
        }

        public Builder danmakuGlobalPublishTime(String danmakuGlobalPublishTime) {
            this.danmakuGlobalPublishTime = danmakuGlobalPublishTime;
            return this;
        }

        public Builder danmakuPackageCount(String danmakuPackageCount) {
            this.danmakuPackageCount = danmakuPackageCount;
            return this;
        }

        public Builder setShareH5Url(String shareH5Url) {
            this.shareH5Url = shareH5Url;
            return this;
        }

        public Builder setShareWxImage(String shareWxImage) {
            this.shareWxImage = shareWxImage;
            return this;
        }

        public Builder setNeedProduceWxImg(String needProduceWxImg) {
            this.needProduceWxImg = needProduceWxImg;
            return this;
        }

        public Builder setNotShareControlIds(String notShareControlIds) {
            this.notShareControlIds = notShareControlIds;
            return this;
        }

        public Builder setDanmuType(int danmuType) {
            this.danmuType = danmuType;
            return this;
        }

        public Builder deviceInfo(JSONObject deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder aiGuideInfo(AIGuideInfo aiGuideInfo) {
            this.aiGuideInfo = aiGuideInfo;
            return this;
        }

        public Builder phaseName(String phaseName) {
            this.phaseName = phaseName;
            return this;
        }

        public Builder bulletNumText(String bulletNumText) {
            this.bulletNumText = bulletNumText;
            return this;
        }

        public Builder viewAttitude(int viewAttitude) {
            this.viewAttitude = viewAttitude;
            return this;
        }

        public Builder platinumCast(int platinumCast) {
            this.platinumCast = platinumCast;
            return this;
        }

        public Builder mp4Res(List<PlayerRate> mp4Res) {
            this.mp4Res = mp4Res;
            return this;
        }

        public Builder vipTypes(int[] vipTypes) {
            this.vipTypes = vipTypes;
            return this;
        }

        public Builder videoCtype(int videoCtype) {
            this.videoCtype = videoCtype;
            return this;
        }

        public Builder sourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder playMode(int playMode) {
            this.playMode = playMode;
            return this;
        }

        public Builder episodeType(int episodeType) {
            this.episodeType = episodeType;
            return this;
        }

        public Builder episodeTypeV2(int episodeTypeV2) {
            this.episodeTypeV2 = episodeTypeV2;
            return this;
        }

        public Builder contentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder liveType(String liveType) {
            this.liveType = liveType;
            return this;
        }

        public Builder playerDataSizeInfos(List<PlayerDataSizeInfo> playerDataSizeInfos) {
            this.playerDataSizeInfos = playerDataSizeInfos;
            return this;
        }

        public Builder interactVideoInfo(InteractVideoInfo interactVideoInfo) {
            this.interactVideoInfo = interactVideoInfo;
            return this;
        }

        public Builder audioMode(int audioMode) {
            this.audioMode = audioMode;
            return this;
        }

        public Builder cloudTicketType(int cloudTicketType) {
            this.cloudTicketType = cloudTicketType;
            return this;
        }

        public Builder isCloudTicketFilm(boolean cloudTicketFilm) {
            this.cloudTicketFilm = cloudTicketFilm;
            return this;
        }

        public Builder ivosEnabled(boolean ivosEnabled) {
            this.ivosEnabled = ivosEnabled;
            return this;
        }

        public Builder ht(String ht) {
            this.ht = ht;
            return this;
        }

        public Builder playTime(int playTime) {
            this.playTime = playTime;
            return this;
        }

        public Builder recordInfo(RecordInfo recordInfo) {
            this.recordInfo = recordInfo;
            return this;
        }

        public PlayerVideoInfo build() {
            return new PlayerVideoInfo(this);
        }
    }
}
