package org.teldetix.video.mode;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bit rate (definition) of a video: its rate code rt (128 240P, 4 360P, 8 480P, 16 720P,
 * 512 1080P, 1024 2K, 2048 4K, and the older codes), what it is shown as, and what the stream of
 * that rate has (frame rate, dynamic range, audio track, who may play it).
 * Rates compare by the definition of their code, then by frame rate and dynamic range.
 */
public class PlayerRate implements Serializable, Comparable<PlayerRate> {

    /** Rate codes from the lowest definition to the highest. */
    private static final int[] DEFINITION_ORDER = {128, 1, 32, 4, 2, 8, 16, 512, 1024, 2048};

    public int rt;
    private int type;  // 1 when only VIP members may play this rate
    private String description;  // name shown for the rate
    private String simpleDesc;  // short name
    private int frameRate;  // frames a second
    private int hdrType;  // dynamic range type (0 SDR)
    private String tsiHdrType;
    private int bitrateLevel;  // bitrate level of the stream (100 the default)
    private int audioTrackType;  // audio track of the rate (2 Dolby 5.1, 4 Dolby Atmos)
    private int s;  // 2 when the rate is only tried, so it is not saved as the user's choice
    private int changeRateMode;
    private String extendInfo;  // extended info of the stream (JSON)
    private int switchMode;
    private String switchParams;
    private String mp4Url;
    private String vid;
    private long length;  // file length in bytes
    private long videoSize;
    private boolean isZQYH;  // whether the rate is an enhanced one
    private int zqyhFromType;
    private int[] ut;  // user types that may play the rate
    private int[] vut;  // vip user types that may play the rate
    private int cid;
    private int ctype;
    private String copyRightName;
    private boolean restricted;
    private boolean isIsm;
    private int trySeeTime;  // seconds a non-member may watch
    private boolean localSavedBitRate;  // whether the rate is the one the user saved
    private boolean supportDolbyVision;
    private boolean supportHdr;
    private boolean supportEdr;

    public PlayerRate() {
    }

    public PlayerRate(int rate) {
        this.rt = rate;
    }

    public PlayerRate(int rate, int type) {
        this.rt = rate;
        this.type = type;
    }

    /** The rate code. */
    public int getRate() {
        return rt;
    }

    public void setRt(int rt) {
        this.rt = rt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSimpleDesc() {
        return simpleDesc;
    }

    public void setSimpleDesc(String simpleDesc) {
        this.simpleDesc = simpleDesc;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getHdrType() {
        return hdrType;
    }

    public void setHdrType(int hdrType) {
        this.hdrType = hdrType;
    }

    public String getTsiHdrType() {
        return tsiHdrType;
    }

    public void setTsiHdrType(String tsiHdrType) {
        this.tsiHdrType = tsiHdrType;
    }

    public int getBitrateLevel() {
        return bitrateLevel;
    }

    public void setBitrateLevel(int bitrateLevel) {
        this.bitrateLevel = bitrateLevel;
    }

    public int getAudioTrackType() {
        return audioTrackType;
    }

    public void setAudioTrackType(int audioTrackType) {
        this.audioTrackType = audioTrackType;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public int getChangeRateMode() {
        return changeRateMode;
    }

    public void setChangeRateMode(int changeRateMode) {
        this.changeRateMode = changeRateMode;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public int getSwitchMode() {
        return switchMode;
    }

    public void setSwitchMode(int switchMode) {
        this.switchMode = switchMode;
    }

    public String getSwitchParams() {
        return switchParams;
    }

    public void setSwitchParams(String switchParams) {
        this.switchParams = switchParams;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public boolean getIsZQYH() {
        return isZQYH;
    }

    public void setIsZQYH(boolean isZQYH) {
        this.isZQYH = isZQYH;
    }

    public int getZqyhFromType() {
        return zqyhFromType;
    }

    public void setZqyhFromType(int zqyhFromType) {
        this.zqyhFromType = zqyhFromType;
    }

    public int[] getUt() {
        return ut;
    }

    public void setUt(int[] ut) {
        this.ut = ut;
    }

    public int[] getVut() {
        return vut;
    }

    public void setVut(int[] vut) {
        this.vut = vut;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public String getCopyRightName() {
        return copyRightName;
    }

    public void setCopyRightName(String copyRightName) {
        this.copyRightName = copyRightName;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public boolean getIsIsm() {
        return isIsm;
    }

    public void setIsIsm(boolean isIsm) {
        this.isIsm = isIsm;
    }

    public int getTrySeeTime() {
        return trySeeTime;
    }

    public void setTrySeeTime(int trySeeTime) {
        this.trySeeTime = trySeeTime;
    }

    public boolean isLocalSavedBitRate() {
        return localSavedBitRate;
    }

    public void setLocalSavedBitRate(boolean localSavedBitRate) {
        this.localSavedBitRate = localSavedBitRate;
    }

    public boolean isSupportDolbyVision() {
        return supportDolbyVision;
    }

    public void setSupportDolbyVision(boolean supportDolbyVision) {
        this.supportDolbyVision = supportDolbyVision;
    }

    public boolean isSupportHdr() {
        return supportHdr;
    }

    public void setSupportHdr(boolean supportHdr) {
        this.supportHdr = supportHdr;
    }

    public boolean isSupportEdr() {
        return supportEdr;
    }

    public void setSupportEdr(boolean supportEdr) {
        this.supportEdr = supportEdr;
    }

    private static int definitionIndex(int rate) {
        for (int i = 0; i < DEFINITION_ORDER.length; i++) {
            if (DEFINITION_ORDER[i] == rate) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int compareTo(PlayerRate other) {
        int result = Integer.compare(definitionIndex(rt), definitionIndex(other.rt));
        if (result == 0) {
            result = Integer.compare(rt, other.rt);
        }
        if (result == 0) {
            result = Integer.compare(frameRate, other.frameRate);
        }
        if (result == 0) {
            result = Integer.compare(hdrType, other.hdrType);
        }
        return result;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("rt", rt);
            json.put("type", type);
            json.putOpt("desc", description);
            json.putOpt("simpleDesc", simpleDesc);
            json.put("frameRate", frameRate);
            json.put("hdrType", hdrType);
            json.put("audioTrackType", audioTrackType);
            json.put("length", length);
        } catch (JSONException e) {
            // keys and values are plain
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return "PlayerRate{rt=" + rt + ", type=" + type + ", desc=" + description + ", frameRate=" + frameRate
                + ", hdrType=" + hdrType + ", audioTrackType=" + audioTrackType + ", isZQYH=" + isZQYH + "}";
    }
}
