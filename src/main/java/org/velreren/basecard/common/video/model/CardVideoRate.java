/*
 * Holds the quality levels available for a video, plus a cached current level and a pending one,
 * along with static helpers that map a rate flag to a bitrate and format a byte count as text.
 * Each CardVideoRateData entry can fill its own size text, either from a stored size or by
 * estimating one from getKbps and a duration, and formats it with buildSizeText.
 */
package org.velreren.basecard.common.video.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.utils.FloatUtils;

public class CardVideoRate implements Serializable{
    private static final long serialVersionUID = -4283227144802523828L;
    /**
     * Apart from RATE_LOCAL, every constant is a distinct power of two, so each identifies one
     * level; getKbps knows a bitrate for only five of them.
     */
    public static final int RATE_LOCAL = 0;  //本地
    public static final int RATE_MP4_200 = 1;  //流畅
    public static final int RATE_MP4_400 = 1 << 5;  //流畅
    public static final int RATE_MP4_600 = 1 << 1;     //高清
    public static final int RATE_TS_300 = 1 << 2;    //高清
    public static final int RATE_TS_600 = 1 << 3;   //超清
    public static final int RATE_TS_11 = 1 << 4;     //1080p
    public static final int RATE_TS_180 = 1 << 7;    //杜比
    public static final int RATE_TS_1080 = 1 << 9;    //1080p
    public static final int RATE_TS_2K = 1 << 10;    //2k
    public static final int RATE_TS_4K = 1 << 11;    //4k

    //所有可用清晰度
    private List<CardVideoRateData> availableVideoRates;
    //当前清晰度, 提前预置值,  防止重复查找
    private CardVideoRateData mCurrentVideoRateData;
    //清晰度切换的时候的pending值
    private CardVideoRateData mPendingVideoRateData;

    public List<CardVideoRateData> getAvailableVideoRates() {
        return availableVideoRates;
    }

    public void setAvailableVideoRates(List<CardVideoRateData> list) {
        this.availableVideoRates = list;
    }

    /**
     * Returns the cached value when set; otherwise it scans for the first non-null entry with
     * isPlayingRate and caches that. A null or empty list caches nothing, and a list with no
     * playing entry caches null, so later calls scan again. Once cached, changes to the list or
     * its flags go unseen until setCurrentVideoRateData replaces the value.
     */
    public CardVideoRateData getCurrentVideoRateData() {
        if (mCurrentVideoRateData != null) {
            return mCurrentVideoRateData;
        }
        CardVideoRateData currentPlayingRate = null;
        if (CollectionUtils.valid(availableVideoRates)) {
            for (CardVideoRateData data : availableVideoRates) {
                if (data != null && data.isPlayingRate) {
                    currentPlayingRate = data;
                    break;
                }
            }
            mCurrentVideoRateData = currentPlayingRate;
        }
        return currentPlayingRate;
    }

    /**
     * Linear scan with no caching; it returns the first entry whose rate matches, or null when the
     * list is empty or has no match.
     */
    public CardVideoRateData getVideoRateData(int videoRate) {
        if (CollectionUtils.valid(availableVideoRates)) {
            for (CardVideoRateData data : availableVideoRates) {
                if (data != null && data.rate == videoRate) {
                    return data;
                }
            }
        }
        return null;
    }
    public CardVideoRateData getPendingVideoRateData() {
        return mPendingVideoRateData;
    }

    /**
     * Stored apart from the current value; nothing in this class promotes a pending entry to
     * current.
     */
    public void setPendingVideoRateData(CardVideoRateData pendingVideoRateData) {
        this.mPendingVideoRateData = pendingVideoRateData;
    }
    public void setCurrentVideoRateData(CardVideoRateData currentVideoRateData) {
        this.mCurrentVideoRateData = currentVideoRateData;
    }

    /**
     * Takes a byte count: up to 1 MB inclusive shows "1M", and non-positive input gives "". For
     * 5017600, mb is about 4.79 and prints "5M"; for 2147483648, mb is 2048 and prints "2.0G". The
     * default locale sets the decimal separator.
     */
    public static String buildSizeText(float size) {
        String result = "";
        if (size <= 0) {
            return result;
        }
        float mb = size / 1024 / 1024;
        if (mb <= 1) {
            result = "1M";
        } else if (mb >= 1024){
            result = String.format(Locale.getDefault(), "%.1fG", mb / 1024);
        } else {
            result = String.format(Locale.getDefault(), "%.0fM", mb);
        }
        return result;
    }

    public static class CardVideoRateData implements Serializable{
        public int rate;
        public String url;
        public String vid;
        private String desc;
        private String simpleDesc;
        public boolean isVip;
        /**
         * A non-zero value here takes precedence over any estimate in calculateSize, and
         * buildSizeText reads it as bytes.
         */
        public float defalutVideoSize;
        private String sizeText;
        public boolean isPlayingRate;
        public boolean isMinRate;
        public void setSimpleDesc(String desc) {
            this.simpleDesc = desc;
        }

        public String getSimpleDesc() {
            return simpleDesc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Once an estimate is stored in defalutVideoSize, later calls take the first branch and
         * ignore duration. When the size is zero and either duration is not positive or getKbps
         * returns 0, sizeText keeps its previous value, which may be null.
         */
        public void calculateSize(int duration) {
            if(!FloatUtils.floatsEqual(defalutVideoSize, 0f)) {
                sizeText = buildSizeText(defalutVideoSize);
            }else if (duration > 0){
                int kbps = getKbps();
                if (kbps != 0) {
                    // kbps / 8 is integer division. For RATE_TS_300 with duration 100, that is 49
                    // * 1024 * 100 = 5017600, shown as "5M". The product is computed as long,
                    // so long durations do not overflow.
                    defalutVideoSize = (kbps / 8) * 1024L * duration;
                    sizeText = buildSizeText(defalutVideoSize);
                }
            }
        }
        public String getSizeText() {
            return sizeText;
        }

        /**
         * A rate of zero, as with RATE_LOCAL, or a negative rate counts as invalid.
         */
        public boolean valid() {
            return rate > 0;
        }

        public int getKbps() {
            return CardVideoRate.getKbps(rate);
        }

        @Override
        public String toString() {
            return "CardVideoRate{" +
                    "rate=" + rate +
                    ", url='" + url + '\'' +
                    ", vid='" + vid + '\'' +
                    ", desc='" + desc + '\'' +
                    ", isVip=" + isVip +
                    ", defalutVideoSize=" + defalutVideoSize +
                    ", sizeText='" + sizeText + '\'' +
                    ", isPlayingRate=" + isPlayingRate +
                    ", isMinRate=" + isMinRate +
                    '}';
        }
    }

    /**
     * Any flag not listed, including the MP4 ones, 2K and 4K, returns 0, which makes calculateSize
     * skip its estimate.
     */
    public static int getKbps(int rate) {
        switch (rate) {
            case RATE_TS_1080:
                return 3000;
            case RATE_TS_180:
                return 166;
            case RATE_TS_11:
                return 1756;
            case  RATE_TS_600:
                return 864;
            case  RATE_TS_300:
                return 398;
            default:
                return 0;
        }
    }

}
