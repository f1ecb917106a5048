/*
 * Describes one web widget as Gson reads it from JSON: an id, a page URL, a weight, position
 * strings, int codes for position, size and auto hiding, and a free-form "ext" object. Getters
 * expose each value, and the Parcelable code lets entities travel inside WebWidgetConfigure's
 * list.
 */
package com.velreren.zt.live.room.bean.liveroom.webplugin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WebWidgetEntity implements Parcelable {
    @SerializedName("viewId")
    private String viewId;
    @SerializedName("url")
    private String url;
    @SerializedName("weight")
    private int weight;
    @SerializedName("positions")
    private ArrayList<String> positions;
    @SerializedName("positionType")
    private int positionType;
    @SerializedName("sizeType")
    private int sizeType;
    @SerializedName("autoHidden")
    private int autoHidden;

    @SerializedName("ext")
    private JsonObject ext;

    public WebWidgetEntity() {
    }

    public int getAutoHidden() {
        return autoHidden;
    }

    /**
     * Returns the stored JsonObject typed as Object, so a caller must cast it back to use the JSON
     * API.
     */
    public Object getExt() {
        return ext;
    }

    public int getPositionType() {
        return positionType;
    }

    public ArrayList<String> getPositions() {
        return positions;
    }

    public int getSizeType() {
        return sizeType;
    }

    public String getUrl() {
        return url;
    }

    public String getViewId() {
        return viewId;
    }

    public int getWeight() {
        return weight;
    }

    public void setPositions(ArrayList<String> positions) {
        this.positions = positions;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel format and must match the read order in the Parcel
        // constructor field for field; a new field goes in at the same position in both.
        dest.writeString(this.viewId);
        dest.writeString(this.url);
        dest.writeInt(this.weight);
        dest.writeStringList(this.positions);
        dest.writeInt(this.positionType);
        dest.writeInt(this.sizeType);
        dest.writeInt(this.autoHidden);
    }

    protected WebWidgetEntity(Parcel in) {
        this.viewId = in.readString();
        this.url = in.readString();
        this.weight = in.readInt();
        // createStringArrayList gives null when writeStringList was handed a null list, so a
        // missing positions list stays null after the round trip.
        this.positions = in.createStringArrayList();
        this.positionType = in.readInt();
        this.sizeType = in.readInt();
        this.autoHidden = in.readInt();
    }

    public static final Parcelable.Creator<WebWidgetEntity> CREATOR = new Parcelable.Creator<WebWidgetEntity>() {
        @Override
        public WebWidgetEntity createFromParcel(Parcel source) {
            return new WebWidgetEntity(source);
        }

        @Override
        public WebWidgetEntity[] newArray(int size) {
            return new WebWidgetEntity[size];
        }
    };
}
