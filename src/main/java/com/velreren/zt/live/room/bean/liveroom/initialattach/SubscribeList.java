package com.velreren.zt.live.room.bean.liveroom.initialattach;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** The live tracks of the room that the user has subscribed to. */
public class SubscribeList implements Parcelable {
    private List<String> liveTrackIds = new ArrayList<>();
    private String title;

    public SubscribeList() {
    }

    protected SubscribeList(Parcel in) {
        in.readStringList(liveTrackIds);
        title = in.readString();
    }

    /** The notice list's heading. */
    public String getTitle() {
        return title;
    }

    public List<String> getLiveTrackIds() {
        return liveTrackIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(liveTrackIds);
        dest.writeString(title);
    }

    public static final Creator<SubscribeList> CREATOR = new Creator<SubscribeList>() {
        @Override
        public SubscribeList createFromParcel(Parcel in) {
            return new SubscribeList(in);
        }

        @Override
        public SubscribeList[] newArray(int size) {
            return new SubscribeList[size];
        }
    };
}
