/*
 * Carries a card video's sharing state (title, url, control-bar flag, status, danmaku flags,
 * progress, buffer length and duration) as a Parcelable so it can travel in Android bundles and
 * intents. writeToParcel and the Parcel constructor must write and read the same fields in the
 * same order. The framework uses CREATOR to rebuild instances.
 */
package org.velreren.basecard.v3.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.basecard.v3.data.component.Block;

/**
 * Card video sharing status information
 */
public class CardVideoShareStatus implements Parcelable {

    /**
     * Video title
     */
    private String title;
    /**
     * The address of the video
     */
    private String url;
    /**
     * Whether to display the control bar
     */
    private boolean showControl;
    /**
     * State
     */
    private int status;

    private boolean danmakuSupport;

    private boolean danmakuSwitch;

    private int progress;

    private int bufferLength;

    private int duration;

    public boolean isDanmakuSwitch() {
        return danmakuSwitch;
    }

    public void setDanmakuSwitch(boolean danmakuSwitch) {
        this.danmakuSwitch = danmakuSwitch;
    }

    public boolean isDanmakuSupport() {
        return danmakuSupport;
    }

    public void setDanmakuSupport(boolean danmakuSupport) {
        this.danmakuSupport = danmakuSupport;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getBufferLength() {
        return bufferLength;
    }

    public void setBufferLength(int bufferLength) {
        this.bufferLength = bufferLength;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isShowControl() {
        return showControl;
    }

    public void setShowControl(boolean showControl) {
        this.showControl = showControl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CardVideoShareStatus() {
    }

    /**
     * Always returns null, because this class holds no block.
     */
    public Block getBlock() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // A value of 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        // Booleans are written as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.showControl ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
        dest.writeByte(this.danmakuSupport ? (byte) 1 : (byte) 0);
        dest.writeByte(this.danmakuSwitch ? (byte) 1 : (byte) 0);
        dest.writeInt(this.progress);
        dest.writeInt(this.bufferLength);
        dest.writeInt(this.duration);
    }

    protected CardVideoShareStatus(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        // Any nonzero byte reads back as true, which matches the 1/0 encoding in writeToParcel.
        this.showControl = in.readByte() != 0;
        this.status = in.readInt();
        this.danmakuSupport = in.readByte() != 0;
        this.danmakuSwitch = in.readByte() != 0;
        this.progress = in.readInt();
        this.bufferLength = in.readInt();
        this.duration = in.readInt();
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the protected Parcel constructor, and
     * newArray returns a typed array filled with nulls.
     */
    public static final Parcelable.Creator<CardVideoShareStatus> CREATOR = new Parcelable.Creator<CardVideoShareStatus>() {
        @Override
        public CardVideoShareStatus createFromParcel(Parcel source) {
            return new CardVideoShareStatus(source);
        }

        @Override
        public CardVideoShareStatus[] newArray(int size) {
            return new CardVideoShareStatus[size];
        }
    };
}
