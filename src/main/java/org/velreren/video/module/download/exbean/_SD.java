/*
 * Describes one downloadable video item as a serializable bag of public identifiers, display data
 * and playback flags, plus a private DRM version value. Two items are the same item when their aid
 * and order match, and hashCode and equals are kept consistent on exactly those two fields. The
 * DRM version can only be set through setSupportDrmVersion, which combines version codes, or reset
 * with clearDrmVersion.
 */
package org.velreren.video.module.download.exbean;

import java.io.Serializable;
import java.util.HashMap;

public class _SD implements Serializable {
    /**
     * Combined DRM version value; starts at 0 and is changed only by setSupportDrmVersion and
     * clearDrmVersion.
     */
    private int drmVersion = 0;

    /**
     * 1 is movies
     */
    public static class ReserveType {
        /**
         * Value for the reserveType field that marks an item as a movie.
         */
        public static final int MOVIE = 1;
    }

    public int order;
    public String plistId;
    public String cf;
    public String tvid;
    public String lid;
    public String aid;
    public String ct;
    public String clm;
    public String cid;
    public String ruMark;
    public String title;
    public String imgurl;
    public String year;
    public String exJson;
    public int res_type;
    public int video_type;
    public int t_pano;
    public boolean is3DSource;
    public int t_3d = 1;
    public String variety_last_id;
    public boolean supportStar; /*支持观星打赏的标记*/

    //Movie预告信息
    public int reserveType;
    //dubi标识，体现是否dubi源的播放源标识
    public boolean isDubi;
    //影片类型
    public int videoBizType;
    //true 显示dubi图标
    public boolean showDubi;
    public boolean isHDR;
    public boolean isDolbyVision;
    //码率数据
    public String rates;

    //解锁字段
    public int unlock;

    /**
     * DRM 类型，默认值为 -999
     */
    public int drmType = -999;
    public boolean supportQDrmV31 = false;//是否支持Qdrm v31

    //其他map数据
    public HashMap kvMap;

    public _SD() {
    }

    public int getDrmVersion() {
        return drmVersion;
    }

    public void clearDrmVersion() {
        this.drmVersion = 0;
    }

    /**
     * 对传入参数的DrmType组合操作其值
     *
     * @param versions 需要进行合并操作的版本
     */
    public void setSupportDrmVersion(int... versions) {
        // Replaces any earlier value rather than adding to it, since the result comes from
        // DownloadDrmType.makeDrmVersion over the given versions alone.
        this.drmVersion = DownloadDrmType.makeDrmVersion(versions);
    }

    @Override
    public int hashCode() {
        // String.valueOf turns a null aid into the text "null", so a null aid hashes like that
        // string; for aid "ab" and order 2 the result is "ab".hashCode() plus 2, and any int
        // overflow simply wraps.
        return String.valueOf(aid).hashCode() + order;
    }

    /**
     * aid 与 order 相同的才算相同
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (_SD.class != other.getClass()) {
            return false;
        } else if (this.hashCode() != other.hashCode()) {
            return false;
        }
        _SD o = (_SD) other;
        // A null aid and the literal string "null" compare as equal here, the same way hashCode
        // treats them.
        return order == o.order && String.valueOf(aid).equals(String.valueOf(o.aid));
    }

    @Override
    public String toString() {
        // Only some fields are printed; ids such as cid and lid, the DRM fields and kvMap are left
        // out.
        return "_SD{" +
                "aid='" + aid + '\'' +
                ", tvid='" + tvid + '\'' +
                ", res_type=" + res_type +
                ", title='" + title + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", video_type=" + video_type +
                ", is3DSource=" + is3DSource +
                ", order=" + order +
                ", variety_last_id=" + variety_last_id +
                ", reserveType=" + reserveType +
                ", videoBizType=" + videoBizType +
                ", rates=" + rates +
                ", unlock=" + unlock +
                '}';
    }
}
