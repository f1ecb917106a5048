/*
 * Holds a set of int feature flags received as JSON and moved through a Parcel, and answers each
 * one as a boolean. Every predicate is true only when its field equals SWITCHER_ON (1). Any other
 * value reads as off, including SWITCHER_OFF, a missing JSON key left at 0, or an unexpected 2.
 * Six flags can be changed after parsing through chainable setters, which store the raw int
 * without checking it.
 */
package com.velreren.zt.live.room.bean.liveroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 各种开关
 */
public class Switcher implements Parcelable {

    /**
     * Only SWITCHER_ON is ever compared; nothing here tests against SWITCHER_OFF, which equals the
     * default an int field holds before Gson sets it.
     */
    public static final int SWITCHER_ON = 1;
    public static final int SWITCHER_OFF = 0;

    /**
     * The JSON key is "webview" in lower case while the field is webView; the annotation supplies
     * the mapping, so renaming the field leaves the key unchanged.
     */
    @SerializedName("webview")
    private int webView;
    @SerializedName("miniPlayer")
    private int miniPlayer;
    /**
     * Volatile makes a value written by a setter on one thread visible to predicate calls on other
     * threads.
     */
    @SerializedName("infoLayer")
    private volatile int infoLayer;
    @SerializedName("liveTag")
    private int liveTag;
    @SerializedName("subscribe")
    private int subscribe;
    @SerializedName("subscribeCount")
    private int subscribeCount;
    @SerializedName("getStopInfo")
    private int getStopInfo;
    @SerializedName("liveStatus")
    private volatile int liveStatus;
    @SerializedName("share")
    private int share;
    @SerializedName("projectionScreen")
    private volatile int projectionScreen;
    @SerializedName("popularity")
    private int popularity;
    @SerializedName("ticketDisplay")
    private volatile int ticketDisplay;
    @SerializedName("hostCommentSwitcher")
    private int hostCommentSwitcher;
    @SerializedName("recordingScreen")
    private volatile int recordingScreen;
    @SerializedName("fansSystem")
    private int fansSystem;
    @SerializedName("recordDisplayInHalf")
    private int recordDisplayInHalf;//半屏是否显示录屏
    @SerializedName("multiVisionDynamicSwitcher")
    private int multiVisionDynamicSwitcher;
    @SerializedName("praise")
    private int praise;
    @SerializedName("shieldStudioId")
    private int shieldStudioId;

    public Switcher() {
    }

    /**
     * Though named get..., this is the same boolean test as the other predicates, applied to
     * recordingScreen.
     */
    public boolean getRecordScreenSwitcher() {
        return recordingScreen == SWITCHER_ON;
    }

    public boolean isFansSystemEnable() {
        return fansSystem == SWITCHER_ON;
    }

    public boolean isGetStopInfo() {
        return getStopInfo == SWITCHER_ON;
    }

    public boolean isInfoLayer() {
        return infoLayer == SWITCHER_ON;
    }

    public boolean isLiveStatus() {
        return liveStatus == SWITCHER_ON;
    }

    public boolean isLiveTag() {
        return liveTag == SWITCHER_ON;
    }

    /**
     * Reads hostCommentSwitcher, whose name differs from the method's.
     */
    public boolean isMCCommentEnable() {
        return hostCommentSwitcher == SWITCHER_ON;
    }

    public boolean isMiniPlayerEnabled() {
        return miniPlayer == SWITCHER_ON;
    }

    public boolean isMultiVisionDynamicEnable() {
        return multiVisionDynamicSwitcher == SWITCHER_ON;
    }

    public boolean isPopularity() {
        return popularity == SWITCHER_ON;
    }

    public boolean isPraiseOn() {
        return praise == SWITCHER_ON;
    }

    public boolean isProjectionScreen() {
        return projectionScreen == SWITCHER_ON;
    }

    public boolean isRecordDisplayInHalf() {
        return recordDisplayInHalf == SWITCHER_ON;
    }

    public boolean isShare() {
        return share == SWITCHER_ON;
    }

    public boolean isShieldStudioId() {
        return shieldStudioId == SWITCHER_ON;
    }

    public boolean isSubscribeCountShow() {
        return subscribeCount == SWITCHER_ON;
    }

    public boolean isSubscribeModuleEnable() {
        return subscribe == SWITCHER_ON;
    }

    public boolean isTicketDisplay() {
        return ticketDisplay == SWITCHER_ON;
    }

    public boolean isWebViewEnabled() {
        return webView == SWITCHER_ON;
    }

    /**
     * Any int is stored as given; passing 2 or -1 makes isInfoLayer return false just as
     * SWITCHER_OFF would. Returns this for chaining.
     */
    public Switcher setInfoLayer(int infoLayer) {
        this.infoLayer = infoLayer;

        return this;
    }

    public Switcher setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
        return this;
    }

    public Switcher setProjectionScreen(int projectionScreen) {
        this.projectionScreen = projectionScreen;

        return this;
    }

    public Switcher setRecordingScreen(int recordingScreen) {
        this.recordingScreen = recordingScreen;

        return this;
    }

    public Switcher setSubscribe(int subscribe) {
        this.subscribe = subscribe;

        return this;
    }

    public Switcher setTicketDisplay(int ticketDisplay) {
        this.ticketDisplay = ticketDisplay;

        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order differs from the declaration order: recordDisplayInHalf is written
        // right after ticketDisplay, and hostCommentSwitcher after recordingScreen. A new flag
        // must be added at the same position here and in the Parcel constructor.
        dest.writeInt(this.webView);
        dest.writeInt(this.miniPlayer);
        dest.writeInt(this.infoLayer);
        dest.writeInt(this.liveTag);
        dest.writeInt(this.subscribe);
        dest.writeInt(this.subscribeCount);
        dest.writeInt(this.getStopInfo);
        dest.writeInt(this.liveStatus);
        dest.writeInt(this.share);
        dest.writeInt(this.projectionScreen);
        dest.writeInt(this.popularity);
        dest.writeInt(this.ticketDisplay);
        dest.writeInt(this.recordDisplayInHalf);
        dest.writeInt(this.recordingScreen);
        dest.writeInt(this.hostCommentSwitcher);
        dest.writeInt(this.fansSystem);
        dest.writeInt(this.multiVisionDynamicSwitcher);
        dest.writeInt(this.praise);
        dest.writeInt(this.shieldStudioId);
    }

    /**
     * Reads all 19 ints in writeToParcel's order, not the declaration order. Following the
     * declarations instead would, for example, put the written recordDisplayInHalf value into
     * hostCommentSwitcher.
     */
    protected Switcher(Parcel in) {
        this.webView = in.readInt();
        this.miniPlayer = in.readInt();
        this.infoLayer = in.readInt();
        this.liveTag = in.readInt();
        this.subscribe = in.readInt();
        this.subscribeCount = in.readInt();
        this.getStopInfo = in.readInt();
        this.liveStatus = in.readInt();
        this.share = in.readInt();
        this.projectionScreen = in.readInt();
        this.popularity = in.readInt();
        this.ticketDisplay = in.readInt();
        this.recordDisplayInHalf = in.readInt();
        this.recordingScreen = in.readInt();
        this.hostCommentSwitcher = in.readInt();
        this.fansSystem = in.readInt();
        this.multiVisionDynamicSwitcher = in.readInt();
        this.praise = in.readInt();
        this.shieldStudioId = in.readInt();
    }

    public static final Creator<Switcher> CREATOR = new Creator<Switcher>() {
        @Override
        public Switcher createFromParcel(Parcel source) {
            return new Switcher(source);
        }

        @Override
        public Switcher[] newArray(int size) {
            return new Switcher[size];
        }
    };
}
