/*
 * Describes one mini app entry, with its names, links, logos, state and sync flags. It implements
 * BaseData from the dbcache package, whose getID supplies the record's identity, and Parcelable,
 * so it can be passed between components. getID uses appKey and falls back to sid when appKey is
 * empty. writeToParcel and the private Parcel constructor share one fixed field order, and CREATOR
 * is the only way to reach that constructor from outside the class.
 */
package org.velreren.video.module.mymain.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.velreren.basecore.utils.StringUtils;

import org.velreren.basecore.dbcache.BaseData;

@Keep
public class MinAppInfo implements BaseData, Parcelable {

    public String appKey;     // 小程序appKey
    public String appName;    // 小程序名称

    public String appDesc;    // 小程序描述
    public String appSource;  // 小程序来源

    public String appUrl;     // 小程序短链
    public String photoAddr;  // 非圆形logo地址
    public String circularAddr;  // 圆形logo地址

    public String minSwanVersion;   // 小程序所需的最低框架版本
    public String sid;              // appKey为空时用作id

    public String status;           // 小程序状态
    public String click_event;      // 小程序点击事件
    public String bkt;              // 小程序Ab相关标签
    public String source;           // 小程序link来源
    public long visit_time;         // 最新访问时间
    public int toSyncAdd;           // 添加后待同步标记
    public int toSyncDelete;        // 删除后待同步标记
    /**
     * Carried through the Parcel with the other fields; nothing in this class reads it.
     */
    public int exist;

    @Override
    public String getID() {
        // Example: appKey "" and sid "s1" yields "s1"; if both are empty, sid is returned as it
        // is, empty or null.
        return StringUtils.isEmpty(this.appKey) ? sid : appKey;
    }

    @Override
    public String toString() {
        // Leaves out click_event, bkt, source and exist, so two records that differ only in those
        // print the same.
        return "MinAppInfo{" +
                "appKey='" + appKey + '\'' +
                ", appName='" + appName + '\'' +
                ", appDesc='" + appDesc + '\'' +
                ", appSource='" + appSource + '\'' +
                ", appUrl='" + appUrl + '\'' +
                ", photoAddr='" + photoAddr + '\'' +
                ", circularAddr='" + circularAddr + '\'' +
                ", minSwanVersion='" + minSwanVersion + '\'' +
                ", sid='" + sid + '\'' +
                ", status='" + status + '\'' +
                ", visit_time='" + visit_time + '\'' +
                ", toSyncAdd='" + toSyncAdd + '\'' +
                ", toSyncDelete='" + toSyncDelete + '\'' +
                '}';
    }

    public MinAppInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes thirteen strings, then visit_time as a long, then three ints; a new field must be
        // added at the same position in the Parcel constructor.
        dest.writeString(this.appKey);
        dest.writeString(this.appName);
        dest.writeString(this.appDesc);
        dest.writeString(this.appSource);
        dest.writeString(this.appUrl);
        dest.writeString(this.photoAddr);
        dest.writeString(this.circularAddr);
        dest.writeString(this.minSwanVersion);
        dest.writeString(this.sid);
        dest.writeString(this.status);
        dest.writeString(this.click_event);
        dest.writeString(this.bkt);
        dest.writeString(this.source);
        dest.writeLong(this.visit_time);
        dest.writeInt(this.toSyncAdd);
        dest.writeInt(this.toSyncDelete);
        dest.writeInt(this.exist);
    }

    /**
     * Private, so outside code rebuilds instances from a Parcel only through CREATOR; the read
     * order mirrors writeToParcel exactly.
     */
    private MinAppInfo(Parcel in) {
        this.appKey = in.readString();
        this.appName = in.readString();
        this.appDesc = in.readString();
        this.appSource = in.readString();
        this.appUrl = in.readString();
        this.photoAddr = in.readString();
        this.circularAddr = in.readString();
        this.minSwanVersion = in.readString();
        this.sid = in.readString();
        this.status = in.readString();
        this.click_event = in.readString();
        this.bkt = in.readString();
        this.source = in.readString();
        // visit_time must be read with readLong to match writeLong, or the three int reads that
        // follow would be misaligned.
        this.visit_time = in.readLong();
        this.toSyncAdd = in.readInt();
        this.toSyncDelete = in.readInt();
        this.exist = in.readInt();
    }

    public static final Creator<MinAppInfo> CREATOR = new Creator<MinAppInfo>() {
        @Override
        public MinAppInfo createFromParcel(Parcel source) {
            return new MinAppInfo(source);
        }

        @Override
        public MinAppInfo[] newArray(int size) {
            return new MinAppInfo[size];
        }
    };
}
