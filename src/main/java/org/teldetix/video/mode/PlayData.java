package org.teldetix.video.mode;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.cupid.data.CupidPlayData;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;

import java.util.Map;

/**
 * What to play: the album and episode, where to start, at which rate and with which audio, the
 * address of a local or given stream, and the tags that the pingbacks and ads of the play carry.
 * Made with {@link Builder}; the play speed and audio language change while it plays.
 */
public class PlayData {

    private String albumId = "";  // album id
    private String tvId = "";  // episode (tv) id
    private String title;
    private int ctype;  // content type (0 video, 3 live ...)
    private int playTime;  // position to start from, ms
    private int playSource;  // where the play comes from
    private int playType;
    private int playMode;
    private int playScene;
    private int bitRate;  // rate code to play
    private int br;  // bitrate level
    private int frameRate;
    private int hdrType;
    private int audioType;
    private int audioChannelType;
    private int audioLang;
    private int tkCloudAudioLang;
    private int currentSpeed = 100;  // play speed, percent
    private String playAddress;  // address of a local file or a stream to play
    private int playAddressType;  // kind of playAddress
    private String h5Url;
    private int adId;  // the ad id the played video came from
    private String plistId;  // the playlist id
    private String extend_info;
    private String k_from;
    private String pid;
    private int cid;
    private String plist_id;
    private String preTvid;
    private String s2;  // pingback source tags
    private String s3;
    private String s4;
    private String PS2;
    private String PS3;
    private String PS4;
    private String sessionId;
    private String sourceId;
    private String vrsParam;
    private String originalSchema;
    private String tag;
    private int cloudCinema;
    private String cloudCinemaPreviewId;
    private int adid;
    private String adContentCookie;
    private int cupidSource;
    private int cupidPlayerType;
    private int cupidEpisodeScene;
    private String cupidInitType;
    private String cupidInitSubType;
    private CupidPlayData cupidPlayData;
    private int rcCheckPolicy;  // how the play record is looked at (see PlayDataUtils)
    private int checkRcFirst;
    private int dlCheckPolicy;  // 1: look for a downloaded copy
    private int assignTvidOrVid = -1;  // -1: no id forced
    private long lastVideoTimeStamp = -1;
    private int contentType;
    private int videoType;
    private int vipVideo;
    private boolean interactVideo;
    private boolean notInterceptDoPlay;
    private boolean refreshAll;
    private boolean saveRc = true;  // whether the play record is saved
    private boolean uploadVV = true;  // whether the view is counted
    private int saveRcTime;  // seconds between saves of the play record
    private int logo;  // whether the player shows its logo
    private Map<String, String> extraMap;
    private PlayerStatistics playerStatistics;

    private PlayData(Builder builder) {
        this.albumId = builder.albumId;
        this.tvId = builder.tvId;
        this.title = builder.title;
        this.ctype = builder.ctype;
        this.playTime = builder.playTime;
        this.playSource = builder.playSource;
        this.playType = builder.playType;
        this.playMode = builder.playMode;
        this.playScene = builder.playScene;
        this.bitRate = builder.bitRate;
        this.br = builder.br;
        this.frameRate = builder.frameRate;
        this.hdrType = builder.hdrType;
        this.audioType = builder.audioType;
        this.audioChannelType = builder.audioChannelType;
        this.audioLang = builder.audioLang;
        this.tkCloudAudioLang = builder.tkCloudAudioLang;
        this.currentSpeed = builder.currentSpeed;
        this.playAddress = builder.playAddress;
        this.playAddressType = builder.playAddressType;
        this.h5Url = builder.h5Url;
        this.adId = builder.adId;
        this.plistId = builder.plistId;
        this.extend_info = builder.extend_info;
        this.k_from = builder.k_from;
        this.pid = builder.pid;
        this.cid = builder.cid;
        this.plist_id = builder.plist_id;
        this.preTvid = builder.preTvid;
        this.s2 = builder.s2;
        this.s3 = builder.s3;
        this.s4 = builder.s4;
        this.PS2 = builder.PS2;
        this.PS3 = builder.PS3;
        this.PS4 = builder.PS4;
        this.sessionId = builder.sessionId;
        this.sourceId = builder.sourceId;
        this.vrsParam = builder.vrsParam;
        this.originalSchema = builder.originalSchema;
        this.tag = builder.tag;
        this.cloudCinema = builder.cloudCinema;
        this.cloudCinemaPreviewId = builder.cloudCinemaPreviewId;
        this.adid = builder.adid;
        this.adContentCookie = builder.adContentCookie;
        this.cupidSource = builder.cupidSource;
        this.cupidPlayerType = builder.cupidPlayerType;
        this.cupidEpisodeScene = builder.cupidEpisodeScene;
        this.cupidInitType = builder.cupidInitType;
        this.cupidInitSubType = builder.cupidInitSubType;
        this.cupidPlayData = builder.cupidPlayData;
        this.rcCheckPolicy = builder.rcCheckPolicy;
        this.checkRcFirst = builder.checkRcFirst;
        this.dlCheckPolicy = builder.dlCheckPolicy;
        this.assignTvidOrVid = builder.assignTvidOrVid;
        this.lastVideoTimeStamp = builder.lastVideoTimeStamp;
        this.contentType = builder.contentType;
        this.videoType = builder.videoType;
        this.vipVideo = builder.vipVideo;
        this.interactVideo = builder.interactVideo;
        this.notInterceptDoPlay = builder.notInterceptDoPlay;
        this.refreshAll = builder.refreshAll;
        this.saveRc = builder.saveRc;
        this.uploadVV = builder.uploadVV;
        this.saveRcTime = builder.saveRcTime;
        this.logo = builder.logo;
        this.extraMap = builder.extraMap;
        this.playerStatistics = builder.playerStatistics;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTvId() {
        return tvId;
    }

    public String getTitle() {
        return title;
    }

    public int getCtype() {
        return ctype;
    }

    public int getPlayTime() {
        return playTime;
    }

    public int getPlaySource() {
        return playSource;
    }

    public int getPlayType() {
        return playType;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getPlayScene() {
        return playScene;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getBr() {
        return br;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getHdrType() {
        return hdrType;
    }

    public int getAudioType() {
        return audioType;
    }

    public int getAudioChannelType() {
        return audioChannelType;
    }

    public int getAudioLang() {
        return audioLang;
    }

    public int getTkCloudAudioLang() {
        return tkCloudAudioLang;
    }

    public int getCurrentSpeed() {
        return currentSpeed;
    }

    public String getPlayAddress() {
        return playAddress;
    }

    public int getPlayAddressType() {
        return playAddressType;
    }

    public String getH5Url() {
        return h5Url;
    }

    public int getAdId() {
        return adId;
    }

    public String getPlistId() {
        return plistId;
    }

    public String getExtend_info() {
        return extend_info;
    }

    public String getK_from() {
        return k_from;
    }

    public String getPid() {
        return pid;
    }

    public int getCid() {
        return cid;
    }

    public String getPlist_id() {
        return plist_id;
    }

    public String getPreTvid() {
        return preTvid;
    }

    public String getS2() {
        return s2;
    }

    public String getS3() {
        return s3;
    }

    public String getS4() {
        return s4;
    }

    public String getPS2() {
        return PS2;
    }

    public String getPS3() {
        return PS3;
    }

    public String getPS4() {
        return PS4;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getVrsParam() {
        return vrsParam;
    }

    public String getOriginalSchema() {
        return originalSchema;
    }

    public String getTag() {
        return tag;
    }

    public int getCloudCinema() {
        return cloudCinema;
    }

    public String getCloudCinemaPreviewId() {
        return cloudCinemaPreviewId;
    }

    public int getAdid() {
        return adid;
    }

    public String getAdContentCookie() {
        return adContentCookie;
    }

    public int getCupidSource() {
        return cupidSource;
    }

    public int getCupidPlayerType() {
        return cupidPlayerType;
    }

    public int getCupidEpisodeScene() {
        return cupidEpisodeScene;
    }

    public String getCupidInitType() {
        return cupidInitType;
    }

    public String getCupidInitSubType() {
        return cupidInitSubType;
    }

    public CupidPlayData getCupidPlayData() {
        return cupidPlayData;
    }

    public int getRCCheckPolicy() {
        return rcCheckPolicy;
    }

    public int getCheckRcFirst() {
        return checkRcFirst;
    }

    public int getDlCheckPolicy() {
        return dlCheckPolicy;
    }

    public int getAssignTvidOrVid() {
        return assignTvidOrVid;
    }

    public long getLastVideoTimeStamp() {
        return lastVideoTimeStamp;
    }

    public int getContentType() {
        return contentType;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getVipVideo() {
        return vipVideo;
    }

    public boolean isInteractVideo() {
        return interactVideo;
    }

    public boolean isNotInterceptDoPlay() {
        return notInterceptDoPlay;
    }

    public boolean isRefreshAll() {
        return refreshAll;
    }

    public boolean isSaveRc() {
        return saveRc;
    }

    public boolean isUploadVV() {
        return uploadVV;
    }

    public int getSaveRcTime() {
        return saveRcTime;
    }

    public int getLogo() {
        return logo;
    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    public PlayerStatistics getPlayerStatistics() {
        return playerStatistics;
    }

    /** The address to play (same as getPlayAddress). */
    public String getPlayAddr() {
        return playAddress;
    }

    public void setCurrentSpeed(int currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public void updateAudioLang(int audioLang) {
        this.audioLang = audioLang;
    }

    @Override
    public String toString() {
        return "PlayData{albumId=" + albumId + ", tvId=" + tvId + ", ctype=" + ctype + ", playTime=" + playTime
                + ", bitRate=" + bitRate + ", playSource=" + playSource + ", playAddressType=" + playAddressType + "}";
    }

    /** Statistics of where a play comes from, as the app's pages hand them in. */
    public static class QYStatistics {
        public int fromType;
        public int fromSubType;
        public String mVVStatistics;
    }

    public static final class Builder {
        private String albumId = "";
        private String tvId = "";
        private String title;
        private int ctype;
        private int playTime;
        private int playSource;
        private int playType;
        private int playMode;
        private int playScene;
        private int bitRate;
        private int br;
        private int frameRate;
        private int hdrType;
        private int audioType;
        private int audioChannelType;
        private int audioLang;
        private int tkCloudAudioLang;
        private int currentSpeed = 100;
        private String playAddress;
        private int playAddressType;
        private String h5Url;
        private int adId;
        private String plistId;
        private String extend_info;
        private String k_from;
        private String pid;
        private int cid;
        private String plist_id;
        private String preTvid;
        private String s2;
        private String s3;
        private String s4;
        private String PS2;
        private String PS3;
        private String PS4;
        private String sessionId;
        private String sourceId;
        private String vrsParam;
        private String originalSchema;
        private String tag;
        private int cloudCinema;
        private String cloudCinemaPreviewId;
        private int adid;
        private String adContentCookie;
        private int cupidSource;
        private int cupidPlayerType;
        private int cupidEpisodeScene;
        private String cupidInitType;
        private String cupidInitSubType;
        private CupidPlayData cupidPlayData;
        private int rcCheckPolicy;
        private int checkRcFirst;
        private int dlCheckPolicy;
        private int assignTvidOrVid = -1;
        private long lastVideoTimeStamp = -1;
        private int contentType;
        private int videoType;
        private int vipVideo;
        private boolean interactVideo;
        private boolean notInterceptDoPlay;
        private boolean refreshAll;
        private boolean saveRc = true;
        private boolean uploadVV = true;
        private int saveRcTime;
        private int logo;
        private Map<String, String> extraMap;
        private PlayerStatistics playerStatistics;

        public Builder() {
        }

        public Builder(String albumId, String tvId) {
            this.albumId = albumId;
            this.tvId = tvId;
        }

        /** Starts from all the values of another play. */
        public Builder copyFrom(PlayData playData) {
            if (playData == null) {
                return this;
            }
            this.albumId = playData.albumId;
            this.tvId = playData.tvId;
            this.title = playData.title;
            this.ctype = playData.ctype;
            this.playTime = playData.playTime;
            this.playSource = playData.playSource;
            this.playType = playData.playType;
            this.playMode = playData.playMode;
            this.playScene = playData.playScene;
            this.bitRate = playData.bitRate;
            this.br = playData.br;
            this.frameRate = playData.frameRate;
            this.hdrType = playData.hdrType;
            this.audioType = playData.audioType;
            this.audioChannelType = playData.audioChannelType;
            this.audioLang = playData.audioLang;
            this.tkCloudAudioLang = playData.tkCloudAudioLang;
            this.currentSpeed = playData.currentSpeed;
            this.playAddress = playData.playAddress;
            this.playAddressType = playData.playAddressType;
            this.h5Url = playData.h5Url;
            this.adId = playData.adId;
            this.plistId = playData.plistId;
            this.extend_info = playData.extend_info;
            this.k_from = playData.k_from;
            this.pid = playData.pid;
            this.cid = playData.cid;
            this.plist_id = playData.plist_id;
            this.preTvid = playData.preTvid;
            this.s2 = playData.s2;
            this.s3 = playData.s3;
            this.s4 = playData.s4;
            this.PS2 = playData.PS2;
            this.PS3 = playData.PS3;
            this.PS4 = playData.PS4;
            this.sessionId = playData.sessionId;
            this.sourceId = playData.sourceId;
            this.vrsParam = playData.vrsParam;
            this.originalSchema = playData.originalSchema;
            this.tag = playData.tag;
            this.cloudCinema = playData.cloudCinema;
            this.cloudCinemaPreviewId = playData.cloudCinemaPreviewId;
            this.adid = playData.adid;
            this.adContentCookie = playData.adContentCookie;
            this.cupidSource = playData.cupidSource;
            this.cupidPlayerType = playData.cupidPlayerType;
            this.cupidEpisodeScene = playData.cupidEpisodeScene;
            this.cupidInitType = playData.cupidInitType;
            this.cupidInitSubType = playData.cupidInitSubType;
            this.cupidPlayData = playData.cupidPlayData;
            this.rcCheckPolicy = playData.rcCheckPolicy;
            this.checkRcFirst = playData.checkRcFirst;
            this.dlCheckPolicy = playData.dlCheckPolicy;
            this.assignTvidOrVid = playData.assignTvidOrVid;
            this.lastVideoTimeStamp = playData.lastVideoTimeStamp;
            this.contentType = playData.contentType;
            this.videoType = playData.videoType;
            this.vipVideo = playData.vipVideo;
            this.interactVideo = playData.interactVideo;
            this.notInterceptDoPlay = playData.notInterceptDoPlay;
            this.refreshAll = playData.refreshAll;
            this.saveRc = playData.saveRc;
            this.uploadVV = playData.uploadVV;
            this.saveRcTime = playData.saveRcTime;
            this.logo = playData.logo;
            this.extraMap = playData.extraMap;
            this.playerStatistics = playData.playerStatistics;
            return this;
        }

        public Builder albumId(String albumId) {
            this.albumId = albumId;
            return this;
        }

        public Builder tvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder ctype(int ctype) {
            this.ctype = ctype;
            return this;
        }

        public Builder playTime(int playTime) {
            this.playTime = playTime;
            return this;
        }

        public Builder playSource(int playSource) {
            this.playSource = playSource;
            return this;
        }

        public Builder playType(int playType) {
            this.playType = playType;
            return this;
        }

        public Builder playMode(int playMode) {
            this.playMode = playMode;
            return this;
        }

        public Builder playScene(int playScene) {
            this.playScene = playScene;
            return this;
        }

        public Builder bitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder br(int br) {
            this.br = br;
            return this;
        }

        public Builder frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder hdrType(int hdrType) {
            this.hdrType = hdrType;
            return this;
        }

        public Builder audioType(int audioType) {
            this.audioType = audioType;
            return this;
        }

        public Builder audioChannelType(int audioChannelType) {
            this.audioChannelType = audioChannelType;
            return this;
        }

        public Builder audioLang(int audioLang) {
            this.audioLang = audioLang;
            return this;
        }

        public Builder tkCloudAudioLang(int tkCloudAudioLang) {
            this.tkCloudAudioLang = tkCloudAudioLang;
            return this;
        }

        public Builder currentSpeed(int currentSpeed) {
            this.currentSpeed = currentSpeed;
            return this;
        }

        public Builder playAddr(String playAddress) {
            this.playAddress = playAddress;
            return this;
        }

        public Builder playAddressType(int playAddressType) {
            this.playAddressType = playAddressType;
            return this;
        }

        public Builder h5Url(String h5Url) {
            this.h5Url = h5Url;
            return this;
        }

        public Builder adId(int adId) {
            this.adId = adId;
            return this;
        }

        public Builder plistId(String plistId) {
            this.plistId = plistId;
            return this;
        }

        public Builder extend_info(String extend_info) {
            this.extend_info = extend_info;
            return this;
        }

        public Builder k_from(String k_from) {
            this.k_from = k_from;
            return this;
        }

        public Builder pid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder cid(int cid) {
            this.cid = cid;
            return this;
        }

        public Builder plist_id(String plist_id) {
            this.plist_id = plist_id;
            return this;
        }

        public Builder preTvid(String preTvid) {
            this.preTvid = preTvid;
            return this;
        }

        public Builder s2(String s2) {
            this.s2 = s2;
            return this;
        }

        public Builder s3(String s3) {
            this.s3 = s3;
            return this;
        }

        public Builder s4(String s4) {
            this.s4 = s4;
            return this;
        }

        public Builder PS2(String PS2) {
            this.PS2 = PS2;
            return this;
        }

        public Builder PS3(String PS3) {
            this.PS3 = PS3;
            return this;
        }

        public Builder PS4(String PS4) {
            this.PS4 = PS4;
            return this;
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder sourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder vrsParam(String vrsParam) {
            this.vrsParam = vrsParam;
            return this;
        }

        /**
         * Adds query parameters ("a=1&b=2") to the VRS request's, after any already given; an
         * empty string adds nothing.
         */
        public Builder extendParam(String extendParam) {
            if (!TextUtils.isEmpty(extendParam)) {
                this.vrsParam = TextUtils.isEmpty(this.vrsParam) ? extendParam : this.vrsParam + "&" + extendParam;
            }
            return this;
        }

        public Builder originalSchema(String originalSchema) {
            this.originalSchema = originalSchema;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder cloudCinema(int cloudCinema) {
            this.cloudCinema = cloudCinema;
            return this;
        }

        public Builder cloudCinemaPreviewId(String cloudCinemaPreviewId) {
            this.cloudCinemaPreviewId = cloudCinemaPreviewId;
            return this;
        }

        public Builder adid(int adid) {
            this.adid = adid;
            return this;
        }

        public Builder adContentCookie(String adContentCookie) {
            this.adContentCookie = adContentCookie;
            return this;
        }

        public Builder cupidSource(int cupidSource) {
            this.cupidSource = cupidSource;
            return this;
        }

        public Builder cupidPlayerType(int cupidPlayerType) {
            this.cupidPlayerType = cupidPlayerType;
            return this;
        }

        public Builder cupidEpisodeScene(int cupidEpisodeScene) {
            this.cupidEpisodeScene = cupidEpisodeScene;
            return this;
        }

        public Builder cupidInitType(String cupidInitType) {
            this.cupidInitType = cupidInitType;
            return this;
        }

        public Builder cupidInitSubType(String cupidInitSubType) {
            this.cupidInitSubType = cupidInitSubType;
            return this;
        }

        public Builder cupidPlayData(CupidPlayData cupidPlayData) {
            this.cupidPlayData = cupidPlayData;
            return this;
        }

        public Builder rcCheckPolicy(int rcCheckPolicy) {
            this.rcCheckPolicy = rcCheckPolicy;
            return this;
        }

        public Builder checkRcFirst(int checkRcFirst) {
            this.checkRcFirst = checkRcFirst;
            return this;
        }

        public Builder dlCheckPolicy(int dlCheckPolicy) {
            this.dlCheckPolicy = dlCheckPolicy;
            return this;
        }

        public Builder assignTvidOrVid(int assignTvidOrVid) {
            this.assignTvidOrVid = assignTvidOrVid;
            return this;
        }

        public Builder lastVideoTimeStamp(long lastVideoTimeStamp) {
            this.lastVideoTimeStamp = lastVideoTimeStamp;
            return this;
        }

        public Builder contentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder videoType(int videoType) {
            this.videoType = videoType;
            return this;
        }

        public Builder vipVideo(int vipVideo) {
            this.vipVideo = vipVideo;
            return this;
        }

        public Builder isInteractVideo(boolean interactVideo) {
            this.interactVideo = interactVideo;
            return this;
        }

        public Builder notInterceptDoPlay(boolean notInterceptDoPlay) {
            this.notInterceptDoPlay = notInterceptDoPlay;
            return this;
        }

        public Builder refreshAll(boolean refreshAll) {
            this.refreshAll = refreshAll;
            return this;
        }

        public Builder isSaveRC(boolean saveRc) {
            this.saveRc = saveRc;
            return this;
        }

        public Builder isUploadVV(boolean uploadVV) {
            this.uploadVV = uploadVV;
            return this;
        }

        public Builder saveRcTime(int saveRcTime) {
            this.saveRcTime = saveRcTime;
            return this;
        }

        public Builder logo(int logo) {
            this.logo = logo;
            return this;
        }

        public Builder extraMap(Map<String, String> extraMap) {
            this.extraMap = extraMap;
            return this;
        }

        public Builder playerStatistics(PlayerStatistics playerStatistics) {
            this.playerStatistics = playerStatistics;
            return this;
        }

        public PlayData build() {
            return new PlayData(this);
        }
    }
}
