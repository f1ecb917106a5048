package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The key-value pairs of a page that its cards read: the comment and related-video urls, the
 * danmaku tip, the long-click guide and the activity and user-info colours.
 */
public class KvPair implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public String feed_comment_url;
    public String associate_video_url;
    public String barrage_desc;
    public String long_click_guide_strategy;
    public String activity_bg_color;
    public String activity_text_color;
    public String status_text_color;
    public String userinfo_btn_bg_color;
    public String userinfo_btn_text_color;
    public String cardview_fakes_id;

    public KvPair() {
    }

    protected KvPair(Parcel in) {
        feed_comment_url = in.readString();
        associate_video_url = in.readString();
        barrage_desc = in.readString();
        long_click_guide_strategy = in.readString();
        activity_bg_color = in.readString();
        activity_text_color = in.readString();
        status_text_color = in.readString();
        userinfo_btn_bg_color = in.readString();
        userinfo_btn_text_color = in.readString();
        cardview_fakes_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feed_comment_url);
        dest.writeString(associate_video_url);
        dest.writeString(barrage_desc);
        dest.writeString(long_click_guide_strategy);
        dest.writeString(activity_bg_color);
        dest.writeString(activity_text_color);
        dest.writeString(status_text_color);
        dest.writeString(userinfo_btn_bg_color);
        dest.writeString(userinfo_btn_text_color);
        dest.writeString(cardview_fakes_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KvPair> CREATOR = new Creator<KvPair>() {
        @Override
        public KvPair createFromParcel(Parcel in) {
            return new KvPair(in);
        }

        @Override
        public KvPair[] newArray(int size) {
            return new KvPair[size];
        }
    };
}
