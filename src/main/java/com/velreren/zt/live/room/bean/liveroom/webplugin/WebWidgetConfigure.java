/*
 * Holds the list of web widgets that Gson reads from a "viewList" key. As a Parcelable it can pass
 * between Android components, writing and reading that list through WebWidgetEntity's own parcel
 * code.
 */
package com.velreren.zt.live.room.bean.liveroom.webplugin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WebWidgetConfigure implements Parcelable {
    @SerializedName("viewList")
    private ArrayList<WebWidgetEntity> viewList;

    public WebWidgetConfigure() {
    }

    public ArrayList<WebWidgetEntity> getViewList() {
        return viewList;
    }

    public void setViewList(ArrayList<WebWidgetEntity> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written as a typed list so the Parcel constructor can rebuild it with
        // WebWidgetEntity.CREATOR; a null list is written as null and read back as null.
        dest.writeTypedList(this.viewList);
    }

    protected WebWidgetConfigure(Parcel in) {
        this.viewList = in.createTypedArrayList(WebWidgetEntity.CREATOR);
    }

    public static final Parcelable.Creator<WebWidgetConfigure> CREATOR = new Parcelable.Creator<WebWidgetConfigure>() {
        @Override
        public WebWidgetConfigure createFromParcel(Parcel source) {
            return new WebWidgetConfigure(source);
        }

        @Override
        public WebWidgetConfigure[] newArray(int size) {
            return new WebWidgetConfigure[size];
        }
    };
}
