package com.iqiyi.video.qyplayersdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The album (or live channel) of the video being played, as the play-info (v-play) answer gives it:
 * ids, channel and type, titles and images, pay flags, the live state, the watermark settings.
 */
public class PlayerAlbumInfo {
    private final String id;  // album id (play_aid)
    private final String playPid;  // playlist id (play_pid)
    private final int playStatus;  // live: 0 not started, 1 living, 2 otherwise
    private final int pc;  // pay code (_pc); above 0: paid content
    private final int tPc;  // pay code of the episodes (t_pc)
    private final int ctype;  // content type (3: a three-part feed)
    private final boolean blk;  // a source (blk) album: its name is the source text
    private final int totalTvs;  // episodes
    private final boolean solo;  // a single video, not a series
    private final String pidStr;
    private final String year;
    private final String qyYear;
    private final String cnYear;
    private final String desc;
    private final String duration;
    private final int tvType;
    private final int ps;
    private final String v2Img;
    private final String title;
    private final String shortTitle;
    private final String img;
    private final String tvfcs;
    private final String score;
    private final String sourceText;
    private final int cid;  // channel id
    private final int danmuType;
    private final String upderid;  // uploader id
    private final int availableStatus;  // 1: the album can play
    private final String flowBgImg;  // background image of the mobile-data tip
    private final String liveSubState;
    private final int waterMarkPosition;
    private final ArrayList<String> logoHidden;  // where logos are hidden ("1", "2")
    private final boolean showWaterMark;
    private final boolean qiyiPro;
    private final boolean exclusivePlay;
    private final boolean fullMarkFlag;  // a full-screen mark (ad) is on the video

    private PlayerAlbumInfo(Builder builder) {
        this.id = builder.id;
        this.playPid = builder.playPid;
        this.playStatus = builder.playStatus;
        this.pc = builder.pc;
        this.tPc = builder.tPc;
        this.ctype = builder.ctype;
        this.blk = builder.blk;
        this.totalTvs = builder.totalTvs;
        this.solo = builder.solo;
        this.pidStr = builder.pidStr;
        this.year = builder.year;
        this.qyYear = builder.qyYear;
        this.cnYear = builder.cnYear;
        this.desc = builder.desc;
        this.duration = builder.duration;
        this.tvType = builder.tvType;
        this.ps = builder.ps;
        this.v2Img = builder.v2Img;
        this.title = builder.title;
        this.shortTitle = builder.shortTitle;
        this.img = builder.img;
        this.tvfcs = builder.tvfcs;
        this.score = builder.score;
        this.sourceText = builder.sourceText;
        this.cid = builder.cid;
        this.danmuType = builder.danmuType;
        this.upderid = builder.upderid;
        this.availableStatus = builder.availableStatus;
        this.flowBgImg = builder.flowBgImg;
        this.liveSubState = builder.liveSubState;
        this.waterMarkPosition = builder.waterMarkPosition;
        this.logoHidden = builder.logoHidden;
        this.showWaterMark = builder.showWaterMark;
        this.qiyiPro = builder.qiyiPro;
        this.exclusivePlay = builder.exclusivePlay;
        this.fullMarkFlag = builder.fullMarkFlag;
    }

    public String getId() {
        return id;
    }

    public String getPlistId() {
        return playPid;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public int getPc() {
        return pc;
    }

    public int getTPc() {
        return tPc;
    }

    public int getCtype() {
        return ctype;
    }

    public boolean isBlk() {
        return blk;
    }

    public int getTotalTvs() {
        return totalTvs;
    }

    public boolean isSolo() {
        return solo;
    }

    public String getPidStr() {
        return pidStr;
    }

    public String getYear() {
        return year;
    }

    public String getQyYear() {
        return qyYear;
    }

    public String getCnYear() {
        return cnYear;
    }

    public String getDesc() {
        return desc;
    }

    public String getDuration() {
        return duration;
    }

    public int getTvType() {
        return tvType;
    }

    public int getPs() {
        return ps;
    }

    public String getV2Img() {
        return v2Img;
    }

    public String getTitle() {
        return title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getImg() {
        return img;
    }

    public String getTvfcs() {
        return tvfcs;
    }

    public String getScore() {
        return score;
    }

    public String getSourceText() {
        return sourceText;
    }

    public int getCid() {
        return cid;
    }

    public int getDanmuType() {
        return danmuType;
    }

    public String getUpderid() {
        return upderid;
    }

    public int getAvailableStatus() {
        return availableStatus;
    }

    public String getFlowBgImg() {
        return flowBgImg;
    }

    public String getLiveSubState() {
        return liveSubState;
    }

    public int getWaterMarkPosition() {
        return waterMarkPosition;
    }

    public ArrayList<String> getLogo_hidden() {
        return logoHidden;
    }

    public boolean isShowWaterMark() {
        return showWaterMark;
    }

    public boolean isQiyiPro() {
        return qiyiPro;
    }

    public boolean isExclusivePlay() {
        return exclusivePlay;
    }

    public boolean getFullMarkFlag() {
        return fullMarkFlag;
    }

    public static final class Builder {
        private String id;
        private String playPid;
        private int playStatus;
        private int pc;
        private int tPc;
        private int ctype;
        private boolean blk;
        private int totalTvs;
        private boolean solo;
        private String pidStr;
        private String year;
        private String qyYear;
        private String cnYear;
        private String desc;
        private String duration;
        private int tvType;
        private int ps;
        private String v2Img;
        private String title;
        private String shortTitle;
        private String img;
        private String tvfcs;
        private String score;
        private String sourceText;
        private int cid;
        private int danmuType;
        private String upderid;
        private int availableStatus = 1;
        private String flowBgImg;
        private String liveSubState;
        private int waterMarkPosition;
        private ArrayList<String> logoHidden;
        private boolean showWaterMark;
        private boolean qiyiPro;
        private boolean exclusivePlay;
        private boolean fullMarkFlag;

        public Builder() {
        }

        public Builder copyFrom(PlayerAlbumInfo source) {
            if (source != null) {
                id = source.id;
                playPid = source.playPid;
                playStatus = source.playStatus;
                pc = source.pc;
                tPc = source.tPc;
                ctype = source.ctype;
                blk = source.blk;
                totalTvs = source.totalTvs;
                solo = source.solo;
                pidStr = source.pidStr;
                year = source.year;
                qyYear = source.qyYear;
                cnYear = source.cnYear;
                desc = source.desc;
                duration = source.duration;
                tvType = source.tvType;
                ps = source.ps;
                v2Img = source.v2Img;
                title = source.title;
                shortTitle = source.shortTitle;
                img = source.img;
                tvfcs = source.tvfcs;
                score = source.score;
                sourceText = source.sourceText;
                cid = source.cid;
                danmuType = source.danmuType;
                upderid = source.upderid;
                availableStatus = source.availableStatus;
                flowBgImg = source.flowBgImg;
                liveSubState = source.liveSubState;
                waterMarkPosition = source.waterMarkPosition;
                logoHidden = source.logoHidden;
                showWaterMark = source.showWaterMark;
                qiyiPro = source.qiyiPro;
                exclusivePlay = source.exclusivePlay;
                fullMarkFlag = source.fullMarkFlag;
            }
            return this;
        }

        public Builder from(PlayerAlbumInfo source) {
            if (source != null) {
                id = source.id;
                playPid = source.playPid;
                playStatus = source.playStatus;
                pc = source.pc;
                tPc = source.tPc;
                ctype = source.ctype;
                blk = source.blk;
                totalTvs = source.totalTvs;
                solo = source.solo;
                pidStr = source.pidStr;
                year = source.year;
                qyYear = source.qyYear;
                cnYear = source.cnYear;
                desc = source.desc;
                duration = source.duration;
                tvType = source.tvType;
                ps = source.ps;
                v2Img = source.v2Img;
                title = source.title;
                shortTitle = source.shortTitle;
                img = source.img;
                tvfcs = source.tvfcs;
                score = source.score;
                sourceText = source.sourceText;
                cid = source.cid;
                danmuType = source.danmuType;
                upderid = source.upderid;
                availableStatus = source.availableStatus;
                flowBgImg = source.flowBgImg;
                liveSubState = source.liveSubState;
                waterMarkPosition = source.waterMarkPosition;
                logoHidden = source.logoHidden;
                showWaterMark = source.showWaterMark;
                qiyiPro = source.qiyiPro;
                exclusivePlay = source.exclusivePlay;
                fullMarkFlag = source.fullMarkFlag;
            }
            return this;
        }

        public Builder albumId(String id) {
            this.id = id;
            return this;
        }

        public Builder playPid(String playPid) {
            this.playPid = playPid;
            return this;
        }

        public Builder playStatus(int playStatus) {
            this.playStatus = playStatus;
            return this;
        }

        public Builder _pc(int pc) {
            this.pc = pc;
            return this;
        }

        public Builder tPc(int tPc) {
            this.tPc = tPc;
            return this;
        }

        public Builder ctype(int ctype) {
            this.ctype = ctype;
            return this;
        }

        public Builder isBlk(boolean blk) {
            this.blk = blk;
            return this;
        }

        public Builder totalTvs(int totalTvs) {
            this.totalTvs = totalTvs;
            return this;
        }

        public Builder isSolo(boolean solo) {
            this.solo = solo;
            return this;
        }

        public Builder pidStr(String pidStr) {
            this.pidStr = pidStr;
            return this;
        }

        public Builder year(String year) {
            this.year = year;
            return this;
        }

        public Builder qyYear(String qyYear) {
            this.qyYear = qyYear;
            return this;
        }

        public Builder cnYear(String cnYear) {
            this.cnYear = cnYear;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder duration(String duration) {
            this.duration = duration;
            return this;
        }

        public Builder tvType(int tvType) {
            this.tvType = tvType;
            return this;
        }

        public Builder ps(int ps) {
            this.ps = ps;
            return this;
        }

        public Builder v2Img(String v2Img) {
            this.v2Img = v2Img;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder shortTitle(String shortTitle) {
            this.shortTitle = shortTitle;
            return this;
        }

        public Builder img(String img) {
            this.img = img;
            return this;
        }

        public Builder tvfcs(String tvfcs) {
            this.tvfcs = tvfcs;
            return this;
        }

        public Builder score(String score) {
            this.score = score;
            return this;
        }

        public Builder sourceText(String sourceText) {
            this.sourceText = sourceText;
            return this;
        }

        public Builder cId(int cid) {
            this.cid = cid;
            return this;
        }

        public Builder setDanmuType(int danmuType) {
            this.danmuType = danmuType;
            return this;
        }

        public Builder upderid(String upderid) {
            this.upderid = upderid;
            return this;
        }

        public Builder availableStatus(int availableStatus) {
            this.availableStatus = availableStatus;
            return this;
        }

        public Builder flowBgImg(String flowBgImg) {
            this.flowBgImg = flowBgImg;
            return this;
        }

        public Builder liveSubState(String liveSubState) {
            this.liveSubState = liveSubState;
            return this;
        }

        public Builder waterMarkPosition(int waterMarkPosition) {
            this.waterMarkPosition = waterMarkPosition;
            return this;
        }

        public Builder isShowWaterMark(boolean showWaterMark) {
            this.showWaterMark = showWaterMark;
            return this;
        }

        public Builder isQiyiPro(boolean qiyiPro) {
            this.qiyiPro = qiyiPro;
            return this;
        }

        public Builder isExclusivePlay(boolean exclusivePlay) {
            this.exclusivePlay = exclusivePlay;
            return this;
        }

        public Builder fullMarkFlag(boolean fullMarkFlag) {
            this.fullMarkFlag = fullMarkFlag;
            return this;
        }

        public Builder logoHiddenList(List<String> logoHiddenList) {
            this.logoHidden = logoHiddenList == null ? null : new ArrayList<>(logoHiddenList);
            return this;
        }

        public PlayerAlbumInfo build() {
            return new PlayerAlbumInfo(this);
        }
    }
}
