package com.velreren.zt.live.room.bean.liveroom.initialattach;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** The live tracks of the room that the user has subscribed to. */
public class SubscribeList implements Parcelable {
    private List<String> liveTrackIds = new ArrayList<>();
    private String title;
    /** One page of the room's coming shows (not parcelled). */
    private ArrayList<SubscribeListItem> items;
    private boolean hasMore;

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

    public ArrayList<SubscribeListItem> getItems() {
        return items;
    }

    /** More shows than this page holds. */
    public boolean hasMore() {
        return hasMore;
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

    /**
     * A coming show of the room: its live track, name, start (ms), corner icon, the episode's
     * video id, whether the user subscribed ("1") and the list block and rank it is tracked under.
     */
    public static class SubscribeListItem {
        private String liveTrackId;
        private String programName;
        private long startTime;
        private String cornerUrl;
        private String episodeQpId;
        private String isSubscribed;
        private String trackBlock;
        private int trackRank;

        public String getLiveTrackId() {
            return liveTrackId;
        }

        public SubscribeListItem setLiveTrackId(String liveTrackId) {
            this.liveTrackId = liveTrackId;
            return this;
        }

        public String getProgramName() {
            return programName;
        }

        public SubscribeListItem setProgramName(String programName) {
            this.programName = programName;
            return this;
        }

        public long getStartTime() {
            return startTime;
        }

        public SubscribeListItem setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public String getCornerUrl() {
            return cornerUrl;
        }

        public String getEpisodeQpId() {
            return episodeQpId;
        }

        public boolean isSubscribed() {
            return TextUtils.equals("1", isSubscribed);
        }

        public SubscribeListItem setSubscribed(String isSubscribed) {
            this.isSubscribed = isSubscribed;
            return this;
        }

        public String getTrackBlock() {
            return trackBlock;
        }

        public void setTrackBlock(String trackBlock) {
            this.trackBlock = trackBlock;
        }

        public int getTrackRank() {
            return trackRank;
        }

        public void setTrackRank(int trackRank) {
            this.trackRank = trackRank;
        }
    }
}
