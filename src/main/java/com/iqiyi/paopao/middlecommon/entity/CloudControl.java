/*
 * Holds the display switches for a feed: input box, camera, circle button, content slot,
 * verification icon, comment and like. They are filled either from a JSON object, where a missing
 * key keeps the field's default, or from a Parcel. Static helpers read short-video settings
 * straight from JSON without building an instance. The JSON constructor also accepts two older key
 * names for comment and like.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.iqiyi.paopao.tool.uitls.JsonParseUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class CloudControl implements Parcelable,
        Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only the no-arg and JSON constructors apply these initializers as given; the Parcel
     * constructor overwrites seven of the flags.
     */
    private boolean mImageGifSupport = true;
    private boolean inputBoxEnable = false; // 下方输入框
    private boolean fakeWriteEnable = true; // 摄像头，拍照
    private boolean paopaoWall = true; // 圈子按钮
    private boolean contentDisplayEnable = true; //云控位，内容展示
    private boolean userCheckIcon = true; //用户认证icon，云控位
    private boolean mUserCheckIconFromScreen = true; //用户认证icon，是否半屏生效
    private boolean isDisplayComment = false; //单feed评论
    private boolean isDisplayLike = false; //单feed赞

    public CloudControl() {
    }

    /**
     * Each flag is a single byte, and any nonzero byte counts as true. The read order here must
     * match the write order in writeToParcel.
     */
    protected CloudControl(Parcel in){
        contentDisplayEnable = in.readByte() != 0;
        inputBoxEnable = in.readByte() != 0;
        fakeWriteEnable = in.readByte() != 0;
        paopaoWall = in.readByte() != 0;
        userCheckIcon = in.readByte() != 0;
        isDisplayComment = in.readByte() != 0;
        isDisplayLike = in.readByte() != 0;
    }

    public static final Creator<CloudControl> CREATOR = new Creator<CloudControl>() {
        @Override
        public CloudControl createFromParcel(Parcel in) {
            return new CloudControl(in);
        }

        @Override
        public CloudControl[] newArray(int size) {
            return new CloudControl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Passing null keeps every field at its initializer. A key that is absent falls back to the
     * same default as the field itself, except that userCheckIcon is read as a number rather than
     * a boolean.
     */
    public CloudControl(@Nullable JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }

        inputBoxEnable = jsonObj.optBoolean("inputBoxEnable", false);
        fakeWriteEnable = jsonObj.optBoolean("fakeWriteEnable", true);
        paopaoWall = jsonObj.optBoolean("paopaoWall", true);
        // The key holds an int. A missing key gives 1, which means true; a 0 or a 2 gives false.
        userCheckIcon = jsonObj.optInt("userCheckIcon", 1) == 1;

        /*优先读新字段，没有时回退到旧字段*/
        if (jsonObj.has("isDisplayComment")) {
            isDisplayComment = jsonObj.optBoolean("isDisplayComment", false);
        } else if (jsonObj.has("publishCommentAllowed")) {
            isDisplayComment = jsonObj.optBoolean("publishCommentAllowed", false);
        }

        if (jsonObj.has("isDisplayLike")) {
            isDisplayLike = jsonObj.optBoolean("isDisplayLike", false);
        } else if (jsonObj.has("agreeCommentAllowed")) {
            isDisplayLike = jsonObj.optBoolean("agreeCommentAllowed", false);
        }
    }

    /**
     * This reads the same field as isInputBoxEnable, and setCanInput writes the same field as
     * setInputBoxEnable.
     */
    public boolean isCanInput() {
        return inputBoxEnable;
    }

    public void setCanInput(boolean isCanInput) {
        this.inputBoxEnable = isCanInput;
    }

    public void setContentDisplayEnable(boolean contentDisplayEnable) {
        this.contentDisplayEnable = contentDisplayEnable;
    }

    public boolean getContentDisplayEnable() {
        return contentDisplayEnable;
    }

    /**
     * This is an alias of isFakeWriteEnable. Both read fakeWriteEnable.
     */
    public boolean isCanFakeWrite() {
        return fakeWriteEnable;
    }

    public void setCanFakeWrite(boolean canFakeWrite) {
        this.fakeWriteEnable = canFakeWrite;
    }

    public boolean isImageGifSupport() {
        return mImageGifSupport;
    }

    public void setImageGifSupport(boolean bImgGifSupport) {
        mImageGifSupport = bImgGifSupport;
    }

    public boolean isInputBoxEnable() {
        return inputBoxEnable;
    }

    public boolean isFakeWriteEnable() {
        return fakeWriteEnable;
    }

    public boolean isPaopaoWall() {
        return paopaoWall;
    }

    public void setInputBoxEnable(boolean inputBoxEnable) {
        this.inputBoxEnable = inputBoxEnable;
    }

    public void setFakeWriteEnable(boolean fakeWriteEnable) {
        this.fakeWriteEnable = fakeWriteEnable;
    }

    public void setPaopaoWall(boolean paopaoWall) {
        this.paopaoWall = paopaoWall;
    }

    /**
     * Seven flags are written as bytes, 1 for true and 0 for false, in the order the Parcel
     * constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (contentDisplayEnable ? 1 : 0));
        parcel.writeByte((byte) (inputBoxEnable ? 1 : 0));
        parcel.writeByte((byte) (fakeWriteEnable ? 1 : 0));
        parcel.writeByte((byte) (paopaoWall ? 1 : 0));
        parcel.writeByte((byte) (userCheckIcon ? 1 : 0));
        parcel.writeByte((byte) (isDisplayComment ? 1 : 0));
        parcel.writeByte((byte) (isDisplayLike ? 1 : 0));
    }

    /**
     * Returns true only when jsObj is non-null and shortVideo is exactly the int 1. A missing key
     * counts as 0.
     */
    public static boolean parseShortVideo(final JSONObject jsObj) {
        if (jsObj != null && jsObj.optInt("shortVideo", 0) == 1) {
            return true;
        }

        return false;
    }

    /**
     * A null object returns 0.0f. Otherwise 300.0 is passed to the reader as the default, and the
     * double is narrowed to float.
     */
    public static float parseShortVideoBrightness(final JSONObject jsObj) {
        if (jsObj == null) return 0.0f;

        return (float) JsonParseUtils.readDouble(jsObj, "shortVideoBrightness", 300.0);
    }

    public static boolean parseShortVideoFakeWrite(final JSONObject jsObj) {
        return JsonParseUtils.readBoolean(jsObj, "shortVideoFakeWrite", false);
    }

    /**
     * This flag is stored apart from userCheckIcon. The JSON constructor never reads it, so it
     * only changes through this setter.
     */
    public void setCheckIconFromHalfScreen(boolean enable) {
        mUserCheckIconFromScreen = enable;
    }

    public boolean getUserCheckIcon() {
        return userCheckIcon;
    }

    public boolean getCheckIconFromHalfScreen() {
        return mUserCheckIconFromScreen;
    }

    public boolean isDisplayComment() {
        return isDisplayComment;
    }

    public void setDisplayComment(boolean isDisplayComment) {
        this.isDisplayComment = isDisplayComment;
    }

    public boolean isDisplayLike() {
        return isDisplayLike;
    }

    public void setDisplayLike(boolean isDisplayLike) {
        this.isDisplayLike = isDisplayLike;
    }
}
