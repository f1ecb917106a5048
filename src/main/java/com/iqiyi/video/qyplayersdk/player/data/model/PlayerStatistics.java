/*
 * Carries the statistics context of one playback (source type and subtype, category ids, card and
 * album info, extra stat strings, an upload-VV switch, a pre-time value and two string maps),
 * assembled through the nested Builder. Callers set values on a Builder, optionally seed it from
 * an existing instance with copyFrom and merge map entries, then call build, which copies each
 * builder field into a new instance. The instance exposes getters only; its two maps are held by
 * reference, so their contents stay shared with whoever supplied them.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

import com.velreren.baselib.utils.BaseCollectionUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializable; every field is a primitive, a String or a HashMap of Strings, all of which are
 * serializable types.
 */
public class PlayerStatistics implements Serializable {
    private static final long serialVersionUID = -1443911153417020907L;
    private final int fromType;
    private final int fromSubType;
    private final int categoryId;
    private final String leafCategoryId;
    private final String cardInfo;
    private final String fromCategoryId;
    private final String bstp;
    private final String ysData;
    private final String albumExtInfo;
    /**
     * fv, isNeedUploadVV and mPreTime are not final, yet no member of this class writes them after
     * the constructor.
     */
    private String fv;
    private final String statExt;
    private final String uploadUserId;
    private final String isfan;
    /**
     * 是否需要上报VV，默认为true
     */
    private boolean isNeedUploadVV = true;
    private long mPreTime = 0;
    /**
     * Either map is null when the builder never received one; the getters hand back the same
     * object, so callers must handle null, and any change made to a returned map is seen by every
     * holder of it.
     */
    private final HashMap<String, String> mVV2Map;
    private final HashMap<String, String> mVV2BizNewMap;

    /**
     * Copies builder fields one to one, with the builder's isfun landing in isfan; building twice
     * from one builder gives two instances sharing the same map objects.
     */
    private PlayerStatistics(Builder builder) {
        isNeedUploadVV = builder.isNeedUploadVV;
        fromType = builder.fromType;
        fromSubType = builder.fromSubType;
        categoryId = builder.categoryId;
        leafCategoryId = builder.leafCategoryId;
        cardInfo = builder.cardInfo;
        fromCategoryId = builder.fromCategoryId;
        albumExtInfo = builder.albumExtInfo;
        bstp = builder.bstp;
        ysData = builder.ysData;
        fv = builder.fv;
        isfan = builder.isfun;
        statExt = builder.statExt;
        mVV2Map = builder.vv2Map;
        uploadUserId = builder.uploadUserId;
        mVV2BizNewMap = builder.vv2BizNewMap;
        mPreTime = builder.preTime;
    }

    public String getAlbumExtInfo() {
        return albumExtInfo;
    }

    public String getBstp() {
        return bstp;
    }

    public String getCardInfo() {
        return cardInfo;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getFromCategoryId() {
        return fromCategoryId;
    }

    public int getFromSubType() {
        return fromSubType;
    }

    public int getFromType() {
        return fromType;
    }

    public String getFv() {
        return fv;
    }

    public String getIsfan() {
        return isfan;
    }

    public boolean isNeedUploadVV() {
        return isNeedUploadVV;
    }

    public String getLeafCategoryId() {
        return leafCategoryId;
    }

    public long getPreTime() {
        return mPreTime;
    }

    public String getStatExt() {
        return statExt;
    }

    public String getUploadUserId() {
        return uploadUserId;
    }

    public HashMap<String, String> getVV2BizNewMap() {
        return mVV2BizNewMap;
    }

    public HashMap<String, String> getVV2Map() {
        return mVV2Map;
    }

    public String getYsData() {
        return ysData;
    }

    /**
     * Prints only a subset: bstp, ysData, fv, isfan, uploadUserId, the upload-VV switch and both
     * maps are left out.
     */
    @Override
    public String toString() {
        return "PlayerStatistics{"
                + "fromType='" + fromType + '\''
                + ", fromSubType='" + fromSubType + '\''
                + ", categoryId='" + categoryId + '\''
                + ", leafCategoryId='" + leafCategoryId + '\''
                + ", cardInfo=" + cardInfo
                + ", fromCategoryId=" + fromCategoryId
                + ", albumExtInfo=" + albumExtInfo
                + ", statExt=" + statExt
                + ", preTime=" + mPreTime
                + '}';
    }

    /**
     * Each setter stores one value and returns the same builder for chaining; calling a setter
     * again overwrites the earlier value, except for the two merging map methods.
     */
    public static final class Builder {
        /**
         * Every field starts at its Java default except this one, which starts true, so an
         * instance built without isNeedUploadVV(false) reports true.
         */
        private boolean isNeedUploadVV = true;
        private int fromType;
        private int fromSubType;
        private int categoryId;
        private String leafCategoryId;
        private String cardInfo;
        private String fromCategoryId;
        private String albumExtInfo;
        private String bstp;
        private String ysData;
        private String fv;
        private String isfun;
        private String statExt;
        private HashMap<String, String> vv2Map;
        private HashMap<String, String> vv2BizNewMap;
        private String uploadUserId;
        private long preTime;

        public Builder() {

        }

        public final Builder albumExtInfo(String val) {
            albumExtInfo = val;
            return this;
        }

        public final Builder bstp(String val) {
            bstp = val;
            return this;
        }

        public final Builder cardInfo(String val) {
            cardInfo = val;
            return this;
        }

        public final Builder categoryId(int val) {
            categoryId = val;
            return this;
        }

        public final Builder fromCategoryId(String val) {
            fromCategoryId = val;
            return this;
        }

        public final Builder fromSubType(int val) {
            fromSubType = val;
            return this;
        }

        public final Builder fromType(int val) {
            fromType = val;
            return this;
        }

        public final Builder fv(String val) {
            fv = val;
            return this;
        }

        public Builder isFun(String val) {
            isfun = val;
            return this;
        }

        public final Builder isNeedUploadVV(boolean val) {
            isNeedUploadVV = val;
            return this;
        }

        public final Builder leafCategoryId(String val) {
            leafCategoryId = val;
            return this;
        }

        /**
         * 如果现有Map中含有内容，最新的入参相同key对应的值,会覆盖之前的值
         */
        public Builder mergeVV2Map(HashMap<String, String> vv2Map) {
            // If the current map counts as empty, the argument is adopted by reference. Otherwise
            // entries are added to a copy of the current map; for
            // example {a:1} merged with {a:2,b:3} gives {a:2,b:3}. A null argument against a
            // non-empty map makes putAll throw NullPointerException.
            if (BaseCollectionUtils.isEmpty(this.vv2Map)) {
                this.vv2Map = vv2Map;
            } else {
                this.vv2Map = new HashMap<>(this.vv2Map);
                this.vv2Map.putAll(vv2Map);
            }
            return this;
        }

        /**
         * Stored as given with no check; 0 is also the value when this is never called.
         */
        public Builder preTime(long val) {
            this.preTime = val;
            return this;
        }

        public Builder statExt(String val) {
            statExt = val;
            return this;
        }

        public Builder uploadUserId(String val) {
            uploadUserId = val;
            return this;
        }

        /**
         * 如果现有Map中含有内容，最新的入参相同key对应的值,会覆盖之前的值
         */
        public Builder vv2BizNewMap(HashMap<String, String> vv2BizNewMap) {
            // Works like mergeVV2Map: with current {x:1}, passing {x:2,y:3} yields a fresh map
            // {x:2,y:3}, and the old {x:1} object, which an already built instance may hold, is
            // left unchanged; a null argument against a non-empty map throws NullPointerException
            // from putAll.
            if (BaseCollectionUtils.isEmpty(this.vv2BizNewMap)) {
                this.vv2BizNewMap = vv2BizNewMap;
            } else {
                this.vv2BizNewMap = new HashMap<>(this.vv2BizNewMap);
                this.vv2BizNewMap.putAll(vv2BizNewMap);
            }
            return this;
        }

        /**
         * Unlike mergeVV2Map this replaces the map outright, dropping entries gathered by earlier
         * merges, and passing null clears it.
         */
        public Builder vv2Map(HashMap<String, String> vv2Map) {
            this.vv2Map = vv2Map;
            return this;
        }

        public final Builder ys(String val) {
            ysData = val;
            return this;
        }

        /**
         * Takes a snapshot of the builder's fields; later builder calls do not alter the returned
         * instance, because the merge methods switch to a copy before adding entries.
         */
        public PlayerStatistics build() {
            return new PlayerStatistics(this);
        }

        /**
         * A null source leaves the builder unchanged. vv2Map replaces the current map, but
         * vv2BizNewMap merges into any biz map already set. Maps are adopted by reference, but
         * later merges on this builder work on a copy and leave the source instance's map as is.
         */
        public final Builder copyFrom(PlayerStatistics playerStatistics) {
            if (playerStatistics == null) {
                return this;
            }
            // Goes through the public setters, so the biz map takes the merge path: copying into a
            // builder whose biz map is {a:1} from an instance with {b:2} leaves {a:1,b:2}.
            this.isNeedUploadVV(playerStatistics.isNeedUploadVV())
                    .fromType(playerStatistics.getFromType())
                    .fromSubType(playerStatistics.getFromSubType())
                    .categoryId(playerStatistics.getCategoryId())
                    .leafCategoryId(playerStatistics.getLeafCategoryId())
                    .cardInfo(playerStatistics.getCardInfo())
                    .fromCategoryId(playerStatistics.getFromCategoryId())
                    .albumExtInfo(playerStatistics.getAlbumExtInfo())
                    .bstp(playerStatistics.getBstp())
                    .ys(playerStatistics.getYsData())
                    .fv(playerStatistics.getFv())
                    .isFun(playerStatistics.getIsfan())
                    .statExt(playerStatistics.getStatExt())
                    .vv2Map(playerStatistics.getVV2Map())
                    .vv2BizNewMap(playerStatistics.getVV2BizNewMap())
                    .uploadUserId(playerStatistics.getUploadUserId())
                    .preTime(playerStatistics.getPreTime());
            return this;
        }


    }
}
