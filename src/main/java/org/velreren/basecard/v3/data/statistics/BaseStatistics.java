/*
 * Holds string statistics parameters that the page, card, block and event statistics subclasses
 * share, and carries them across Android Parcels and Java serialization. Subclasses append their
 * own fields after the nine written here. Every Parcel constructor must therefore call super(in)
 * first, so these nine are consumed in the order writeToParcel wrote them. pb_str can also be
 * parsed on demand into a query-parameter map, which getParamFromPbStr caches per instance.
 */
package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

import org.velreren.basecore.utils.StringUtils;

public class BaseStatistics implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;
    public String log;
    //来源栏目id
    public String from_category_id;
    public String merge_send;
    public String pingback_interval;
    public String pb_str;
    public String bstp;
    public String s_itype;
    public String r_ttype;
    public String r_themeid;

    // pb_str解析后的参数，首次查询时懒加载
    private transient Map<String, String> extractedPbStr;

    /**
     * Returns null when pb_str is null or empty, or when the parsed map lacks the key. The first
     * lookup parses pb_str once. A null parse result is replaced by an empty map, so later lookups
     * skip reparsing. The cache is not refreshed if pb_str is reassigned after that first lookup.
     * Being transient, it starts null again after Java deserialization and is rebuilt lazily.
     */
    @Nullable
    String getParamFromPbStr(@NonNull String key) {
        if (TextUtils.isEmpty(pb_str)) {
            return null;
        }
        if (extractedPbStr == null) {
            extractedPbStr = StringUtils.getQueryParams(pb_str);
            if (extractedPbStr == null) {
                extractedPbStr = Collections.emptyMap();
            }
        }

        return extractedPbStr.containsKey(key) ? extractedPbStr.get(key) : null;
    }

    /**
     * Lists all nine public fields; the cached pb_str map is left out.
     */
    @Override
    public String toString() {
        return "BaseStatistics{" +
                "log='" + log + '\'' +
                ", from_category_id='" + from_category_id + '\'' +
                ", merge_send='" + merge_send + '\'' +
                ", pingback_interval='" + pingback_interval + '\'' +
                ", pb_str='" + pb_str + '\'' +
                ", bstp='" + bstp + '\'' +
                ", s_itype='" + s_itype + '\'' +
                ", r_ttype='" + r_ttype + '\'' +
                ", r_themeid='" + r_themeid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nine fields in a fixed order that the Parcel constructor reads back one for one.
     * Reordering either side shifts every later value, including the fields subclasses append.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.log);
        dest.writeString(this.from_category_id);
        dest.writeString(this.merge_send);
        dest.writeString(this.pingback_interval);
        dest.writeString(this.pb_str);
        dest.writeString(this.bstp);
        dest.writeString(this.s_itype);
        dest.writeString(this.r_ttype);
        dest.writeString(this.r_themeid);
    }

    public BaseStatistics() {
    }

    protected BaseStatistics(Parcel in) {
        this.log = in.readString();
        this.from_category_id = in.readString();
        this.merge_send = in.readString();
        this.pingback_interval = in.readString();
        this.pb_str = in.readString();
        this.bstp = in.readString();
        this.s_itype = in.readString();
        this.r_ttype = in.readString();
        this.r_themeid = in.readString();
    }

    public static final Parcelable.Creator<BaseStatistics> CREATOR = new Parcelable
            .Creator<BaseStatistics>() {
        @Override
        public BaseStatistics createFromParcel(Parcel source) {
            return new BaseStatistics(source);
        }

        @Override
        public BaseStatistics[] newArray(int size) {
            return new BaseStatistics[size];
        }
    };
}
