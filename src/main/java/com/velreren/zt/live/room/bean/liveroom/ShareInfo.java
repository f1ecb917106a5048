/*
 * Carries share data: a list of per-channel texts, a page URL, a cover and one unannotated string,
 * filled by Gson or rebuilt from a Parcel. Each channel entry is itself a Parcelable, so
 * writeToParcel writes the list first and the Parcel constructor reads it back with that nested
 * class's loader before the three strings. All setters except setBlock return the instance so
 * calls can be chained.
 */
package com.velreren.zt.live.room.bean.liveroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShareInfo implements Parcelable {
    /**
     * These are fixed channel key strings; nothing in this class checks a channel against them, so
     * a channel value outside this set is kept as received.
     */
    public static final String SHARE_TYPE_WECHAT_MOMENTS = "wechatMoments";
    public static final String SHARE_TYPE_WECHAT = "wechat";
    public static final String SHARE_TYPE_QQ = "qq";
    public static final String SHARE_TYPE_QZONE = "qzone";
    public static final String SHARE_TYPR_WEIBO = "weibo";


    @SerializedName("channels")
    private ArrayList<ShareChanelInfo> chanelInfos;
    @SerializedName("pageUrl")
    private String pageUrl;
    @SerializedName("cover")
    private String cover;
    /**
     * With no annotation, Gson still maps this field from a JSON key named "block" through its
     * default field naming.
     */
    private String block;


    public ShareInfo() {
    }

    public String getBlock() {
        return block;
    }

    public ArrayList<ShareChanelInfo> getChanelInfos() {
        return chanelInfos;
    }

    public String getCover() {
        return cover;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot sit inside a chained call.
     */
    public void setBlock(String block) {
        this.block = block;
    }

    public ShareInfo setChanelInfos(ArrayList<ShareChanelInfo> chanelInfos) {
        this.chanelInfos = chanelInfos;
        return this;
    }

    public ShareInfo setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public ShareInfo setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (list, pageUrl, cover, block) must match the Parcel constructor, or the
        // three strings land in the wrong fields.
        dest.writeList(this.chanelInfos);
        dest.writeString(this.pageUrl);
        dest.writeString(this.cover);
        dest.writeString(this.block);
    }

    protected ShareInfo(Parcel in) {
        // A fresh list is created before readList fills it, so after unparceling the list is never
        // null, even where the written list was null.
        this.chanelInfos = new ArrayList<>();
        // Passing ShareChanelInfo's class loader lets the Parcel rebuild each element as that
        // nested type through its CREATOR.
        in.readList(this.chanelInfos, ShareChanelInfo.class.getClassLoader());
        this.pageUrl = in.readString();
        this.cover = in.readString();
        this.block = in.readString();
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    /**
     * One share channel: a channel key plus the title and description for it, filled by Gson from
     * each entry of the "channels" array.
     */
    public static class ShareChanelInfo implements Parcelable {
        @SerializedName("channel")
        private String channel;
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;


        public ShareChanelInfo() {
        }

        public String getChannel() {
            return channel;
        }

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public ShareChanelInfo setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public ShareChanelInfo setDescription(String description) {
            this.description = description;
            return this;
        }

        public ShareChanelInfo setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as channel, title, description, the same order the Parcel constructor reads
            // them back.
            dest.writeString(this.channel);
            dest.writeString(this.title);
            dest.writeString(this.description);
        }

        protected ShareChanelInfo(Parcel in) {
            this.channel = in.readString();
            this.title = in.readString();
            this.description = in.readString();
        }

        public static final Creator<ShareChanelInfo> CREATOR = new Creator<ShareChanelInfo>() {
            @Override
            public ShareChanelInfo createFromParcel(Parcel source) {
                return new ShareChanelInfo(source);
            }

            @Override
            public ShareChanelInfo[] newArray(int size) {
                return new ShareChanelInfo[size];
            }
        };
    }
}
