package com.velreren.zt.live.room.bean.liveroom;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A group of videos the introduce tab recommends under the programme: its id, type and name, how
 * it shows (1 one row of all, 3 a column, else a grid of two), whether more pages follow and its
 * videos. JSON names are the field names.
 */
public class ViewMoreGroup implements Parcelable {
    public String groupid;
    public String grouptype;
    public String groupname;
    public int displaymode;
    public boolean hasmore;
    public ArrayList<VideoDetail> groupdetaillist;

    public ViewMoreGroup() {
    }

    protected ViewMoreGroup(Parcel in) {
        groupid = in.readString();
        grouptype = in.readString();
        groupname = in.readString();
        displaymode = in.readInt();
        hasmore = in.readByte() != 0;
        groupdetaillist = in.createTypedArrayList(VideoDetail.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupid);
        dest.writeString(grouptype);
        dest.writeString(groupname);
        dest.writeInt(displaymode);
        dest.writeByte((byte) (hasmore ? 1 : 0));
        dest.writeTypedList(groupdetaillist);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ViewMoreGroup> CREATOR = new Creator<ViewMoreGroup>() {
        @Override
        public ViewMoreGroup createFromParcel(Parcel in) {
            return new ViewMoreGroup(in);
        }

        @Override
        public ViewMoreGroup[] newArray(int size) {
            return new ViewMoreGroup[size];
        }
    };

    /** One recommended video: its live track, title, cover and the group it is shown under. */
    public static class VideoDetail implements Parcelable {
        public long liveTrackId;
        public String title;
        public String cover;
        public String groupName;
        public String groupType;

        public VideoDetail() {
        }

        protected VideoDetail(Parcel in) {
            liveTrackId = in.readLong();
            title = in.readString();
            cover = in.readString();
            groupName = in.readString();
            groupType = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(liveTrackId);
            dest.writeString(title);
            dest.writeString(cover);
            dest.writeString(groupName);
            dest.writeString(groupType);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VideoDetail> CREATOR = new Creator<VideoDetail>() {
            @Override
            public VideoDetail createFromParcel(Parcel in) {
                return new VideoDetail(in);
            }

            @Override
            public VideoDetail[] newArray(int size) {
                return new VideoDetail[size];
            }
        };
    }
}
