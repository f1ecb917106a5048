/*
 * Holds the serializable description of one video to preload: its ids, bitstream, start time,
 * language, source and player fields. The public constructors take the start time from the play
 * record for cid, aid and tvid, and the language from the system. The builder copies only the
 * fields it sets and looks nothing up. After construction, only the from type and sub type can be
 * changed.
 */
package org.teldetix.video.feedprecache;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordHelper;

import java.io.Serializable;

import org.velreren.context.mode.ModeContext;
import org.velreren.video.module.playrecord.exbean.RC;

public class PreloadVideoData implements Serializable {
    /**
     * A fixed serialVersionUID, so Java serialization does not derive one from the class shape;
     * changing it makes older serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;
    private final String tvid;
    private long start_time;
    private final int bitstream;
    private int language;
    private int audioType;
    private final int type;
    private int fromType;
    /**
     * The -1 and 25 defaults and the empty language apply only to the public constructors. The
     * builder constructor overwrites them with builder fields it never sets, giving adType 0,
     * cType 0, frameRate 0 and applang null.
     */
    private int adType = -1;
    private String src;
    private String source2;
    private String source3;

    private final int cid;
    private int cType = -1;
    private final String aid;
    private String extend_info;
    private int suType;
    private String applang = "";
    private int fromSubType;
    private int soundChannelType;
    private int frameRate = 25;
    private int playerType;
    private boolean pushBack;

    public int getAdType() {
        return adType;
    }

    public String getAid() {
        return aid;
    }

    public String getApplang() {
        return applang;
    }

    public int getAudioType() {
        return audioType;
    }

    public int getBitstream() {
        return bitstream;
    }

    public int getCid() {
        return cid;
    }

    public int getCtype() {
        return cType;
    }

    public String getExtend_info() {
        return extend_info;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getFromSubType() {
        return fromSubType;
    }

    public int getFromType() {
        return fromType;
    }

    public int getLanguage() {
        return language;
    }

    public int getPlayerType() {
        return playerType;
    }

    /**
     * Same value as getBitstream, since the rate argument is stored as bitstream.
     */
    public int getRate() {
        return bitstream;
    }

    public String getS2() {
        return source2;
    }

    public String getS3() {
        return source3;
    }

    public int getSoundChannelType() {
        return soundChannelType;
    }

    public String getSrc() {
        return src;
    }

    public long getStart_time() {
        return start_time;
    }

    public int getSu() {
        return suType;
    }

    public String getTvid() {
        return tvid;
    }

    public int getType() {
        return type;
    }

    public boolean isPushBack() {
        return pushBack;
    }

    public void setFromSubType(int fromSubType) {
        this.fromSubType = fromSubType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    // Keeps the start time taken from the play record only when isFromRelationRC is set
    public PreloadVideoData(int cid, String aid, @NonNull String tvid, int rate, int type, boolean isFromRelationRC) {
        // Runs the five-argument constructor first, so the record lookup and language setup happen
        // before start_time may be cleared to 0.
        this(cid, aid, tvid, rate, type);
        if (!isFromRelationRC) {
            this.start_time = 0;
        }

    }

    public PreloadVideoData(int cid, String aid, @NonNull String tvid, int rate, int type) {
        this.tvid = tvid;
        this.bitstream = rate;
        this.cid = cid;
        this.aid = aid;
        this.type = type;
        // With no play record, start_time keeps its default of 0; otherwise the preload starts at
        // the recorded play time.
        RC rc = PlayerRecordHelper.getRecord(cid, aid, tvid);
        if (rc != null) {
            start_time = rc.videoPlayTime;
        }
        // A null system language falls back to "zh_cn"; any other value is lowercased, so "EN_US"
        // becomes "en_us".
        applang = (ModeContext.getSysLangString() == null ? "zh_cn"
                : ModeContext.getSysLangString().toLowerCase());
    }

    /**
     * Copies every field from the builder as is, with no play-record or language lookup, so
     * start_time is whatever playTime set, or 0.
     */
    private PreloadVideoData(PreloadVideoDataBuilder builder) {
        this.tvid = builder.tvid;
        this.start_time = builder.start_time;
        this.bitstream = builder.bitstream;
        this.language = builder.language;
        this.audioType = builder.audioType;
        this.type = builder.type;
        this.fromType = builder.fromType;
        this.adType = builder.adType;
        this.src = builder.src;
        this.source2 = builder.source2;
        this.source3 = builder.source3;
        this.fromSubType = builder.fromSubType;
        this.cid = builder.cid;
        this.cType = builder.cType;
        this.aid = builder.aid;
        this.extend_info = builder.extend_info;
        this.suType = builder.suType;
        this.applang = builder.applang;
        this.soundChannelType = builder.soundChannelType;
        this.frameRate = builder.frameRate;
        this.playerType = builder.playerType;
        this.pushBack = builder.pushBack;
    }

    /**
     * A mutable builder with setters only for the ids, rate, type, from type, sub type and start
     * time; every other field stays at its Java default.
     */
    public static final class PreloadVideoDataBuilder {
        private String tvid;
        private int audioType;
        private int language;
        private int type;
        private int fromType;
        private int adType;
        private String src;
        private String source2;
        private String source3;
        private int fromSubType;
        private int cid;
        private int cType;
        private String aid;
        private String extend_info;
        private int suType;
        private String applang;
        private int soundChannelType;
        private int frameRate;
        private long start_time;
        private int bitstream;
        private int playerType;
        private boolean pushBack;

        /**
         * Stored as aid.
         */
        public PreloadVideoDataBuilder albumId(String albumId) {
            this.aid = albumId;
            return this;
        }

        public PreloadVideoDataBuilder tvId(String tvId) {
            this.tvid = tvId;
            return this;
        }

        public PreloadVideoDataBuilder cid(int cid) {
            this.cid = cid;
            return this;
        }

        public PreloadVideoDataBuilder rate(int rate) {
            this.bitstream = rate;
            return this;
        }

        public PreloadVideoDataBuilder type(int type) {
            this.type = type;
            return this;
        }

        public PreloadVideoDataBuilder fromType(int fromType) {
            this.fromType = fromType;
            return this;
        }

        public PreloadVideoDataBuilder fromSubType(int fromSubType) {
            this.fromSubType = fromSubType;
            return this;
        }

        /** Where the preload starts, the play record's time. */
        public PreloadVideoDataBuilder playTime(long playTime) {
            this.start_time = playTime;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current fields, so one builder can
         * produce several.
         */
        public PreloadVideoData build() {
            return new PreloadVideoData(this);
        }
    }
}
