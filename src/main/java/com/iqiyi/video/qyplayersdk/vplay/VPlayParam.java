/*
 * Parameter object for a vPlay request, built only through Builder. The constructor reads every
 * builder field at build time, and since no setters exist, a built param no longer changes.
 * copyFrom lets a caller clone a param and override selected fields. VPlayHelper does this to fill
 * in a default content type. Unset strings are null, adId is 0 and needCommonParam is true.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.util.Preconditions;

public final class VPlayParam {

    /**
     * VPlayHelper rejects a request when albumId, tvId, h5Url and preTvId are all empty.
     */
    private final String albumId;

    private final String tvId;

    private final String preTvId;

    private String plistId;

    /**
     * When empty, VPlayHelper replaces it with "1,2,3". VPlayCallbackWrapper compares it to that
     * value to decide on the pingback.
     */
    private final String contentType;

    private final String h5Url;

    private final boolean needCommonParam;

    private final String rpage;

    private final String block;

    private final String s2;

    private final String s3;

    private IPassportAdapter passportAdapter;

    /**
     * Stays 0 unless the builder sets it.
     */
    private int adId;

    private final String ylt;

    // CLD预览id
    private String cldPreviewId;

    /**
     * Package-private, so code outside this package must go through Builder.build. Later changes
     * to the builder do not reach an already built param. The passportAdapter reference is shared,
     * not copied.
     */
    VPlayParam(Builder builder) {
        albumId = builder.albumId;
        tvId = builder.tvId;
        preTvId = builder.preTvId;
        plistId = builder.plistId;
        contentType = builder.contentType;
        h5Url = builder.h5Url;
        needCommonParam = builder.needCommonParam;
        rpage = builder.rpage;
        block = builder.block;
        s2 = builder.s2;
        s3 = builder.s3;
        passportAdapter = builder.passportAdapter;
        adId = builder.adId;
        ylt = builder.ylt;
        cldPreviewId = builder.cldPreviewId;
    }

    public int getAdId() {
        return adId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getBlock() {
        return block;
    }

    public String getCldPreviewId() {
        return cldPreviewId;
    }


    public String getContentType() {
        return contentType;
    }

    public String getH5Url() {
        return h5Url;
    }

    public IPassportAdapter getPassportAdapter() {
        return passportAdapter;
    }

    public String getPlistId() {
        return plistId;
    }

    public String getPreTvId() {
        return preTvId;
    }

    public String getRpage() {
        return rpage;
    }

    public String getS2() {
        return s2;
    }

    public String getS3() {
        return s3;
    }

    public String getTvId() {
        return tvId;
    }

    public String getYlt() {
        return ylt;
    }

    public boolean isNeedCommonParam() {
        return needCommonParam;
    }

    /**
     * Each setter stores its value without checks and returns the same builder for chaining.
     */
    public static final class Builder {
        private String albumId;
        private String tvId;
        private String preTvId;
        private String plistId;
        private String contentType;
        private String h5Url;
        /**
         * The only default that is not null or 0, so a fresh builder asks for the common
         * parameters unless told otherwise.
         */
        private boolean needCommonParam = true;
        private String rpage;
        private String block;
        private String s2;
        private String s3;
        private IPassportAdapter passportAdapter;
        private int adId;
        private String ylt;
        // CLD预览id
        private String cldPreviewId;

        public Builder adId(int adId) {
            this.adId = adId;
            return this;
        }

        public Builder albumId(String albumId) {
            this.albumId = albumId;
            return this;
        }

        public Builder block(String block) {
            this.block = block;
            return this;
        }

        /**
         * Performs no validation, so a param missing every id builds fine and is only refused in
         * VPlayHelper. Repeated calls give independent params from the current builder state.
         */
        public VPlayParam build() {
            return new VPlayParam(this);
        }

        public Builder cldPreviewId(String cldPreviewId) {
            this.cldPreviewId = cldPreviewId;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * param must be non-null, as checked by Preconditions.requireNonNull. All fifteen fields
         * are overwritten, so call this before any setter you want to keep. Otherwise copyFrom
         * erases it, whereas VPlayHelper calls copyFrom and then contentType.
         */
        public Builder copyFrom(VPlayParam param) {
            Preconditions.requireNonNull(param, "param couldn't be null.");
            albumId(param.getAlbumId());
            tvId(param.getTvId());
            preTvId(param.getPreTvId());
            plistId(param.getPlistId());
            // Copied like the rest. A caller that wants a different content type sets it after
            // this call.
            contentType(param.getContentType());
            h5Url(param.getH5Url());
            needCommonParam(param.isNeedCommonParam());
            rpage(param.getRpage());
            block(param.getBlock());
            s2(param.getS2());
            s3(param.getS3());
            passportAdapter(param.getPassportAdapter());
            adId(param.getAdId());
            ylt(param.getYlt());
            cldPreviewId(param.getCldPreviewId());
            return this;
        }

        public Builder h5Url(String h5Url) {
            this.h5Url = h5Url;
            return this;
        }

        public Builder needCommonParam(boolean needCommonParam) {
            this.needCommonParam = needCommonParam;
            return this;
        }

        public Builder passportAdapter(IPassportAdapter passportAdapter) {
            this.passportAdapter = passportAdapter;
            return this;
        }

        public Builder plistId(String plistId) {
            this.plistId = plistId;
            return this;
        }

        public Builder preTvId(String preTvId) {
            this.preTvId = preTvId;
            return this;
        }

        public Builder rpage(String rpage) {
            this.rpage = rpage;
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

        public Builder tvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public Builder ylt(String ylt) {
            this.ylt = ylt;
            return this;
        }
    }
}
