/*
 * Describes one video for the player core to open: where to find it (address, tvid, key type),
 * where to start, which streams to pick (bit stream, bitrate level, frame rate, HDR, audio type,
 * language and channel, subtitle language) and playback flags such as offline, looping, charge and
 * auto skip. Instances come only from the nested Builder, whose constructor takes the cupidVVid
 * and whose setters each store one value and return the builder for chaining. build() hands the
 * builder to the private constructor, which copies all 24 fields. The outer class then offers
 * getters plus a toString for logging.
 */
package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * @Description: 播放器movie对象
 */
public class QYPlayerMovie {
    /**
     * Empty when QYPlayerMovieUtils sees play address type 100 in the play data; otherwise it is
     * the play data's address.
     */
    private String addr;
    private String tvid; // tvid
    private String albumid;// albumid
    /**
     * -1 marks an unset start time; the builder uses the same default, so it survives build() when
     * setStartime is never called.
     */
    private long startime = -1;// 开始放映时间
    private String extendInfo;// 附加信息
    private int cupidVVid;
    private boolean isVideoOffline; //本地视频：true
    private int type;
    /**
     * The builder sets 1 up front; QYPlayerMovieUtils may replace it with 2, 8 or an assigned
     * value.
     */
    private int keyType;
    private int audioType;
    private int bitStream;
    private int audioLang;
    private int audioChannelType;
    private String sigt;
    private String vrsParam;
    /**
     * -1 when hdrType() is never called on the builder.
     */
    private int hdrType = -1;
    private String k_from;
    private boolean isAutoSkipTitleAndTrailer; // 自动跳过片头片尾是否打开
    private int frameRate;
    private int bitrateLevel;
    private int subtitleLang;
    private boolean loopPlay;
    private boolean charge;
    private boolean shortVideoLoop;

    /**
     * Copies every builder field one to one; the builder's autoSkipTitleAndTrailer lands in
     * isAutoSkipTitleAndTrailer.
     */
    private QYPlayerMovie(Builder builder) {
        addr = builder.addr;
        tvid = builder.tvid;
        albumid = builder.albumid;
        startime = builder.startime;
        extendInfo = builder.extendInfo;
        cupidVVid = builder.cupidVVid;
        isVideoOffline = builder.isVideoOffline;
        type = builder.type;
        keyType = builder.keyType;
        audioType = builder.audioType;
        bitStream = builder.bitStream;
        sigt = builder.sigt;
        vrsParam = builder.vrsParam;
        k_from = builder.k_from;
        audioChannelType = builder.audioChannelType;
        audioLang = builder.audioLang;
        hdrType = builder.hdrType;
        isAutoSkipTitleAndTrailer = builder.autoSkipTitleAndTrailer;
        frameRate = builder.frameRate;
        bitrateLevel = builder.bitrateLevel;
        subtitleLang = builder.subtitleLang;
        loopPlay = builder.loopPlay;
        charge = builder.charge;
        shortVideoLoop = builder.shortVideoLoop;
    }

    public int getFrameRate() {
        return frameRate;
    }

    /** The bit rate level (br) within the bit stream. */
    public int getBitrateLevel() {
        return bitrateLevel;
    }

    public int getSubtitleLang() {
        return subtitleLang;
    }

    public boolean isLoopPlay() {
        return loopPlay;
    }

    /** A charged (paid) video; the core reads it for offline videos. */
    public boolean isCharge() {
        return charge;
    }

    public boolean isShortVideoLoop() {
        return shortVideoLoop;
    }

    /**
     * QYPlayerMovieUtils sets this to the negation of PlayerInfoUtils.isOnlineVideo, and the same
     * offline case also forces key type 8 there.
     */
    public boolean isVideoOffline() {
        return isVideoOffline;
    }

    public int getType() {
        return type;
    }

    public int getHdrType() {
        return hdrType;
    }

    public String getAddr() {
        return addr;
    }

    public String getTvid() {
        return tvid;
    }

    public long getStartime() {
        return startime;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public int getCupidVVid() {
        return cupidVVid;
    }

    public int getKeyType() {
        return keyType;
    }

    public int getAudioType() {
        return audioType;
    }

    public int getAudioLang() {
        return audioLang;
    }

    public int getAudioChannelType() {
        return audioChannelType;
    }

    public int getBitStream() {
        return bitStream;
    }

    public String getSigt() {
        return sigt;
    }

    public String getVrsParam() {
        return vrsParam;
    }

    public String getK_from() {
        return k_from;
    }

    public boolean isAutoSkipTitleAndTrailer() {
        return isAutoSkipTitleAndTrailer;
    }

    /**
     * Logs twelve fields as name=value pairs, each followed by a tab, including the last. keyType,
     * bitStream, hdrType, audio language and channel, k_from, frame rate, bitrate level, subtitle,
     * loop and charge fields are not printed. A null String prints as null, e.g. albumid=null
     * followed by a tab.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("albumid=").append(albumid).append("\t")
                .append("tvid=").append(tvid).append("\t")
                .append("addr=").append(addr).append("\t")
                .append("startime=").append(startime).append("\t")
                .append("extendInfo=").append(extendInfo).append("\t")
                .append("cupidVVid=").append(cupidVVid).append("\t")
                .append("isVideoOffline=").append(isVideoOffline).append("\t")
                .append("type=").append(type).append("\t")
                .append("audioType=").append(audioType).append("\t")
                .append("sigt=").append(sigt).append("\t")
                .append("vrsparam=").append(vrsParam).append("\t")
                .append("isAutoSkipTitleAndTrailer=").append(isAutoSkipTitleAndTrailer).append("\t");
        return buffer.toString();
    }

    /**
     * Mutable staging object whose start values match the outer class's, so unset fields build to
     * the same defaults: startime and hdrType -1, keyType 1, other numbers 0, flags false, strings
     * null.
     */
    public static class Builder {
        private String addr;
        private String tvid;
        private String albumid;
        private long startime = -1;// 开始放映时间
        private String extendInfo;
        private int cupidVVid;
        private boolean isVideoOffline;
        private int type;
        private int audioType;
        private int bitStream;
        private int audioLang;
        private int audioChannelType;
        private String sigt;
        private String vrsParam;
        private int hdrType = -1;
        private String k_from;
        private boolean autoSkipTitleAndTrailer;
        private int frameRate;
        private int bitrateLevel;
        private int subtitleLang;
        private boolean loopPlay;
        private boolean charge;
        private boolean shortVideoLoop;

        private int keyType;

        /**
         * cupidVVid is the only value the constructor demands; keyType is given 1 here instead of
         * by a field initializer, and setKeyType can overwrite it.
         */
        public Builder(int cupidVVid) {
            this.cupidVVid = cupidVVid;

            keyType = 1;
        }

        /**
         * Stores into k_from; QYPlayerMovieUtils calls it only with a non-empty value, so
         * otherwise k_from stays null.
         */
        public Builder setKfrom(String kfrom) {
            this.k_from = kfrom;
            return this;
        }

        public Builder audioLang(int audioLang) {
            this.audioLang = audioLang;
            return this;
        }

        public Builder hdrType(int hdrType) {
            this.hdrType = hdrType;
            return this;
        }

        public Builder audioChannelType(int audioChannelType) {
            this.audioChannelType = audioChannelType;
            return this;
        }

        public Builder setTvid(String tvid) {
            this.tvid = tvid;
            return this;
        }

        public Builder setAddr(String playAddress) {
            addr = playAddress;
            return this;
        }

        public Builder setStartime(long startime) {
            this.startime = startime;
            return this;
        }

        public Builder setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setIsVideoOffline(boolean isVideoOffline) {
            this.isVideoOffline = isVideoOffline;
            return this;
        }

        /**
         * Each call overwrites the previous one, and QYPlayerMovieUtils relies on this by calling
         * it up to three times, with the last call winning.
         */
        public Builder setKeyType(int keyType) {
            this.keyType = keyType;
            return this;
        }

        public Builder setAudioType(int audioType) {
            this.audioType = audioType;
            return this;
        }

        public Builder setBitStream(int bitStream) {
            this.bitStream = bitStream;
            return this;
        }

        /**
         * No check here; QYPlayerMovieUtils substitutes SigtUtils.initSgti() when its sigt
         * argument is empty.
         */
        public Builder setSigt(String sigt) {
            this.sigt = sigt;
            return this;
        }

        public Builder setVrsParam(String vrsParam) {
            this.vrsParam = vrsParam;
            return this;
        }

        public Builder autoSkipTitleAndTrailer(boolean auto) {
            autoSkipTitleAndTrailer = auto;
            return this;
        }

        public Builder frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder bitrateLevel(int bitrateLevel) {
            this.bitrateLevel = bitrateLevel;
            return this;
        }

        public Builder subtitleLang(int subtitleLang) {
            this.subtitleLang = subtitleLang;
            return this;
        }

        public Builder loopPlay(boolean loopPlay) {
            this.loopPlay = loopPlay;
            return this;
        }

        public Builder charge(boolean charge) {
            this.charge = charge;
            return this;
        }

        public Builder shortVideoLoop(boolean shortVideoLoop) {
            this.shortVideoLoop = shortVideoLoop;
            return this;
        }

        /**
         * Each call builds a new movie from the builder's current values; the builder can keep
         * changing afterwards without touching earlier results.
         */
        public QYPlayerMovie build() {
            return new QYPlayerMovie(this);
        }
    }

}
