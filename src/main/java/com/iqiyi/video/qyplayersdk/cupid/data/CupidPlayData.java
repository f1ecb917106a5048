/*
 * Holds per-playback attributes for ads: sport, pay and live types, an ad code, a relative-feature
 * string, surrounding-video info and a JSON object of common ad parameters. The private
 * constructor copies the values from a Builder, and getters are the only access, because no
 * setters exist.
 */
package com.iqiyi.video.qyplayersdk.cupid.data;

import java.io.Serializable;

import org.json.JSONObject;

public class CupidPlayData implements Serializable {
    /**
     * Fixed serialization id; changing it stops instances serialized earlier from deserializing.
     */
    private static final long serialVersionUID = -6241647221167043749L;

    private String mRps;

    private int sportType = -1;
    private String codeForAd;
    private int payType = -1;
    private int liveType = -1;
    private String hasRelativeFeature;
    private String videoAroundInfo;
    /**
     * Transient, so Java serialization skips this field and a deserialized instance holds null
     * here.
     */
    private transient JSONObject mAdCommonParams;


    private CupidPlayData(Builder builder) {
        this.sportType = builder.sportType;
        this.codeForAd = builder.codeForAd;
        this.payType = builder.payType;
        this.liveType = builder.liveType;
        this.hasRelativeFeature = builder.hasRelativeFeature;
        this.videoAroundInfo = builder.videoAroundInfo;
        this.mAdCommonParams = builder.adCommonParams;
    }

    public JSONObject getAdCommonParams() {
        return mAdCommonParams;
    }

    public String getCodeForAd() {
        return codeForAd;
    }

    public String getHasRelativeFeature() {
        return hasRelativeFeature;
    }

    public int getLiveType() {
        return liveType;
    }

    public int getPayType() {
        return payType;
    }

    public String getRps() {
        return mRps;
    }

    public int getSportType() {
        return sportType;
    }

    public String getVideoAroundInfo() {
        return videoAroundInfo;
    }

    public static class Builder {
        private int sportType;
        public int liveType;
        private int payType;
        private String hasRelativeFeature;
        private String videoAroundInfo;
        private String codeForAd;
        private transient JSONObject adCommonParams;
    }
}
