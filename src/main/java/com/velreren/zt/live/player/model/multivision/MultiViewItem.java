/*
 * Holds one view entry that Gson fills from the JSON keys isMix, visionId, uuid and cur_use, and
 * that passes between Android components as a Parcelable. The two int flags are exposed as
 * booleans that hold only when the value is exactly 1. The title is set locally and is not written
 * to the parcel, so a copy rebuilt through CREATOR has a null title.
 */
package com.velreren.zt.live.player.model.multivision;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MultiViewItem implements Parcelable {
    
    @SerializedName("isMix")
    private int mix;
    
    @SerializedName("visionId")
    private int visionId;
    
    @SerializedName("uuid")
    private String uuid;
    
    @SerializedName("cur_use")
    private int curUse;
    
    private String title = null;
    
    public MultiViewItem() {}
    
    public String getTitle() {
        return title;
    }
    
    public String getUuid() {
        return uuid;
    }
    
    public int getVisionId() {
        return visionId;
    }
    
    /**
     * Any value other than 1, such as 0 or 2, counts as not in use.
     */
    public boolean isCurUse() {
        return this.curUse == 1;
    }
    
    public boolean isMix() {
        return this.mix == 1;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other shifts every value.
     */
    protected MultiViewItem(Parcel in) {
        mix = in.readInt();
        visionId = in.readInt();
        uuid = in.readString();
        curUse = in.readInt();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mix);
        dest.writeInt(visionId);
        dest.writeString(uuid);
        dest.writeInt(curUse);
    }
    
    public static final Parcelable.Creator<MultiViewItem> CREATOR = new Parcelable.Creator<MultiViewItem>() {
        @Override
        public MultiViewItem createFromParcel(Parcel in) {
            return new MultiViewItem(in);
        }
        
        @Override
        public MultiViewItem[] newArray(int size) {
            return new MultiViewItem[size];
        }
    };
}
