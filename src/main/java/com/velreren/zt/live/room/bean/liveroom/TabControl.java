/*
 * Describes one tab from JSON: a type string, a display name, three booleans, a url, an image url
 * and a subtype list. Every is...Tab check goes through isSupportTab, which matches the stored
 * type against a TabType string ignoring case and, for the web type only, also requires a
 * non-empty url. equals and hashCode use the same five fields, so tabs that differ only in
 * imageUrl, verticalScreenDisplay or subType count as equal. All eight fields travel through a
 * Parcel in one fixed order.
 */
package com.velreren.zt.live.room.bean.liveroom;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class TabControl implements Parcelable {

    @SerializedName("type")
    private String type;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("enable")
    private boolean enable;
    @SerializedName("defaultTab")
    private boolean defaultTab;
    @SerializedName("url")
    private String url;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("verticalScreenDisplay")
    private boolean verticalScreenDisplay;
    @SerializedName("subType")
    private List<String> subType;

    public TabControl() {
    }

    /**
     * Null on either side gives false. For example, type "live_episode_tab_type_activity" with a
     * null url makes isWebTab false, and with any non-empty url true. Type
     * "LIVE_EPISODE_TAB_TYPE_CHAT_ROOM" makes isChattingTab true whatever the url.
     */
    private boolean isSupportTab(String checkTabType) {
        if (null == checkTabType || null == type) {
            return false;
        }
        if (!checkTabType.equalsIgnoreCase(type)) {
            return false;
        }
        // Only the web type depends on url; every other type that matched falls through to true.
        if (TabType.TYPE_WEB.getType().equalsIgnoreCase(checkTabType)) {
            if (TextUtils.isEmpty(url)) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof TabControl) {
            TabControl tabControl = (TabControl) obj;
            // Unlike isSupportTab, the strings here compare case-sensitively, so types "a" and "A"
            // make unequal tabs even though both pass the same is...Tab check.
            if (this.enable != tabControl.isEnable() || this.defaultTab != tabControl.isDefaultTab()) {
                return false;
            }
            // Each string counts as equal when both sides are null or both hold the same text;
            // null on only one side makes the tabs unequal.
            if (this.displayName != null ? !this.displayName.equals(tabControl.getDisplayName()) : tabControl.getDisplayName() != null) {
                return false;
            }
            if (this.type != null ? !this.type.equals(tabControl.getType()) : tabControl.getType() != null) {
                return false;
            }
            if (this.url != null ? !this.url.equals(tabControl.getUrl()) : tabControl.getUrl() != null) {
                return false;
            }
            return true;
        }
        return false;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getSubType() {
        return subType;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares, in a fixed order, so equal tabs get equal
        // hash codes; the booleans are boxed into the array.
        return Arrays.hashCode(new Object[]{this.enable, this.defaultTab, this.displayName, this.type,
                this.url});
    }

    public boolean isAnchorTab() {
        return isSupportTab(TabType.TYPE_ANCHOR.getType());
    }

    public boolean isCarouselTab() {
        return isSupportTab(TabType.TYPE_CAROUSEL.getType());
    }

    public boolean isChattingTab() {
        return isSupportTab(TabType.TYPE_CHATTING.getType());
    }

    public boolean isDefaultTab() {
        return defaultTab;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isHostMsgTab() {
        return isSupportTab(TabType.TYPE_HOST_MSG.getType());
    }

    public boolean isRankingTab() {
        return isSupportTab(TabType.TYPE_RANKING.getType());
    }

    public boolean isVerticalScreenDisplay() {
        return verticalScreenDisplay;
    }

    public boolean isWebTab() {
        return isSupportTab(TabType.TYPE_WEB.getType());
    }

    public void setDefaultTab(boolean defaultTab) {
        this.defaultTab = defaultTab;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVerticalScreenDisplay(boolean verticalScreenDisplay) {
        this.verticalScreenDisplay = verticalScreenDisplay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.displayName);
        // Each boolean goes out as one byte, 1 or 0, and the constructor turns any non-zero byte
        // back into true.
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.defaultTab ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeString(this.imageUrl);
        dest.writeByte(this.verticalScreenDisplay ? (byte) 1 : (byte) 0);
        // The subtype list is written last, so the constructor must read it last with
        // createStringArrayList.
        dest.writeStringList(this.subType);
    }

    protected TabControl(Parcel in) {
        this.type = in.readString();
        this.displayName = in.readString();
        this.enable = in.readByte() != 0;
        this.defaultTab = in.readByte() != 0;
        this.url = in.readString();
        this.imageUrl = in.readString();
        this.verticalScreenDisplay = in.readByte() != 0;
        this.subType = in.createStringArrayList();
    }

    public static final Creator<TabControl> CREATOR = new Creator<TabControl>() {
        @Override
        public TabControl createFromParcel(Parcel source) {
            return new TabControl(source);
        }

        @Override
        public TabControl[] newArray(int size) {
            return new TabControl[size];
        }
    };

    /**
     * Each constant carries the string a tab's type is matched against in isSupportTab. The enum
     * name and its string can differ, as with TYPE_WEB and TYPE_RANKING.
     */
    public enum TabType {
        TYPE_CHATTING("LIVE_EPISODE_TAB_TYPE_CHAT_ROOM"),
        TYPE_WEB("LIVE_EPISODE_TAB_TYPE_ACTIVITY"),

        TYPE_ANCHOR("LIVE_EPISODE_TAB_TYPE_ANCHOR"),
        TYPE_CAROUSEL("LIVE_EPISODE_TAB_TYPE_CAROUSEL"),
        TYPE_RANKING("LIVE_EPISODE_TAB_TYPE_TOP_LIST"),
        TYPE_HOST_MSG("LIVE_EPISODE_TAB_TYPE_HOST");

        private String type;

        private TabType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

}
