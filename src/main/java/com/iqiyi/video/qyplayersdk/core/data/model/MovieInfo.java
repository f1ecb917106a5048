package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * The movie the adapter cores play (PlayerControl.setPlayerConfig): what it is (type, id and its
 * kind, address or file), where to start, its rate, audio and subtitle language, the skips and
 * loops, the statistics ids and the vrs parameters. Immutable; made by its Builder.
 * idType: 1 videoId is a tv id, 2 a vid, 8 a tv id of a charged offline video.
 */
public final class MovieInfo {
    private final int type;
    private final boolean videoOffline;
    private final boolean charge;
    private final int idType;
    private final String videoId;
    private final long startTime;
    private final String filename;
    private final long cupidVvid;
    private final String extendInfo;
    private final boolean shortVideoLoop;
    private final int bitRate;
    private final int audioLangCode;
    private final int audioLangType;
    private final int audioLangFlag;
    private final int bitrateLevel;
    private final int streamType;
    private final int subtitleLang;
    private final int frameRate;
    private final String fromSource;
    private final String params;
    private final boolean skipTitle;
    private final boolean skipTail;
    private final boolean loopPlay;
    private final String videoPath;

    private MovieInfo(Builder builder) {
        this.type = builder.type;
        this.videoOffline = builder.videoOffline;
        this.charge = builder.charge;
        this.idType = builder.idType;
        this.videoId = builder.videoId;
        this.startTime = builder.startTime;
        this.filename = builder.filename;
        this.cupidVvid = builder.cupidVvid;
        this.extendInfo = builder.extendInfo;
        this.shortVideoLoop = builder.shortVideoLoop;
        this.bitRate = builder.bitRate;
        this.audioLangCode = builder.audioLangCode;
        this.audioLangType = builder.audioLangType;
        this.audioLangFlag = builder.audioLangFlag;
        this.bitrateLevel = builder.bitrateLevel;
        this.streamType = builder.streamType;
        this.subtitleLang = builder.subtitleLang;
        this.frameRate = builder.frameRate;
        this.fromSource = builder.fromSource;
        this.params = builder.params;
        this.skipTitle = builder.skipTitle;
        this.skipTail = builder.skipTail;
        this.loopPlay = builder.loopPlay;
        this.videoPath = builder.videoPath;
    }

    public int getType() {
        return type;
    }

    public boolean isVideoOffline() {
        return videoOffline;
    }

    public boolean isCharge() {
        return charge;
    }

    public int getIdType() {
        return idType;
    }

    public String getVideoId() {
        return videoId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getFilename() {
        return filename;
    }

    public long getCupidVvid() {
        return cupidVvid;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public boolean isShortVideoLoop() {
        return shortVideoLoop;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getAudioLangCode() {
        return audioLangCode;
    }

    public int getAudioLangType() {
        return audioLangType;
    }

    public int getAudioLangFlag() {
        return audioLangFlag;
    }

    public int getBitrateLevel() {
        return bitrateLevel;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getSubtitleLang() {
        return subtitleLang;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public String getFromSource() {
        return fromSource;
    }

    public String getParams() {
        return params;
    }

    public boolean isSkipTitle() {
        return skipTitle;
    }

    public boolean isSkipTail() {
        return skipTail;
    }

    public boolean isLoopPlay() {
        return loopPlay;
    }

    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public String toString() {
        return "MovieInfo{type=" + type + ", idType=" + idType + ", videoId=" + videoId
                + ", videoPath=" + videoPath + ", startTime=" + startTime + ", bitRate=" + bitRate
                + ", offline=" + videoOffline + "}";
    }

    public static final class Builder {
        private int type;
        private boolean videoOffline;
        private boolean charge;
        private int idType;
        private String videoId = "";
        private long startTime;
        private String filename = "";
        private long cupidVvid;
        private String extendInfo = "";
        private boolean shortVideoLoop;
        private int bitRate;
        private int audioLangCode;
        private int audioLangType;
        private int audioLangFlag;
        private int bitrateLevel;
        private int streamType;
        private int subtitleLang;
        private int frameRate;
        private String fromSource = "";
        private String params = "";
        private boolean skipTitle;
        private boolean skipTail;
        private boolean loopPlay;
        private String videoPath = "";

        public Builder() {
        }

        public Builder copyFrom(MovieInfo source) {
            if (source != null) {
                this.type = source.type;
                this.videoOffline = source.videoOffline;
                this.charge = source.charge;
                this.idType = source.idType;
                this.videoId = source.videoId;
                this.startTime = source.startTime;
                this.filename = source.filename;
                this.cupidVvid = source.cupidVvid;
                this.extendInfo = source.extendInfo;
                this.shortVideoLoop = source.shortVideoLoop;
                this.bitRate = source.bitRate;
                this.audioLangCode = source.audioLangCode;
                this.audioLangType = source.audioLangType;
                this.audioLangFlag = source.audioLangFlag;
                this.bitrateLevel = source.bitrateLevel;
                this.streamType = source.streamType;
                this.subtitleLang = source.subtitleLang;
                this.frameRate = source.frameRate;
                this.fromSource = source.fromSource;
                this.params = source.params;
                this.skipTitle = source.skipTitle;
                this.skipTail = source.skipTail;
                this.loopPlay = source.loopPlay;
                this.videoPath = source.videoPath;
            }
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder videoOffline(boolean videoOffline) {
            this.videoOffline = videoOffline;
            return this;
        }

        public Builder charge(boolean charge) {
            this.charge = charge;
            return this;
        }

        public Builder idType(int idType) {
            this.idType = idType;
            return this;
        }

        public Builder videoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder startTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder filename(String filename) {
            this.filename = filename;
            return this;
        }

        public Builder cupidVvid(long cupidVvid) {
            this.cupidVvid = cupidVvid;
            return this;
        }

        public Builder extendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        public Builder shortVideoLoop(boolean shortVideoLoop) {
            this.shortVideoLoop = shortVideoLoop;
            return this;
        }

        public Builder bitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder audioLangCode(int audioLangCode) {
            this.audioLangCode = audioLangCode;
            return this;
        }

        public Builder audioLangType(int audioLangType) {
            this.audioLangType = audioLangType;
            return this;
        }

        public Builder audioLangFlag(int audioLangFlag) {
            this.audioLangFlag = audioLangFlag;
            return this;
        }

        public Builder bitrateLevel(int bitrateLevel) {
            this.bitrateLevel = bitrateLevel;
            return this;
        }

        public Builder streamType(int streamType) {
            this.streamType = streamType;
            return this;
        }

        public Builder subtitleLang(int subtitleLang) {
            this.subtitleLang = subtitleLang;
            return this;
        }

        public Builder frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder fromSource(String fromSource) {
            this.fromSource = fromSource;
            return this;
        }

        public Builder params(String params) {
            this.params = params;
            return this;
        }

        public Builder skipTitle(boolean skipTitle) {
            this.skipTitle = skipTitle;
            return this;
        }

        public Builder skipTail(boolean skipTail) {
            this.skipTail = skipTail;
            return this;
        }

        public Builder loopPlay(boolean loopPlay) {
            this.loopPlay = loopPlay;
            return this;
        }

        public Builder videoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public MovieInfo build() {
            return new MovieInfo(this);
        }
    }
}
