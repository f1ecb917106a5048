/*
 * Carries one video's ids, titles, channel and playlist data and several integer type values
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor move the
 * same fields in the same order, and that shared order is what lets CREATOR rebuild an equal
 * object; the flag field takes no part in the exchange.
 */
package org.teldetix.video.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class QYPlayerData implements Parcelable {
    private String sourceId;// 视频源Id

    private int sourceType;
    private String albumid;// 专辑Id
    private String tvid;// 视频Id
    private String title;// 视频标题
    private String channelName;// 频道名称
    private int channelId;
    private int pageCount;
    private int ctype;// 视频类别类型
    private int fromType;
    private int fromSubType;
    private int categoryId;//频道id
    private String channelTag;
    private String ownerName;
    private int videoCount;
    private String fileCode;
    private String extra;
    private String plist_id;//专辑id
    private String plistTitle;//专辑title

    /**
     * The initial values here (video_type 0, t_pano 0, t_3d 1) hold only for the no-argument
     * constructor; the Parcel constructor replaces each one with the value it reads.
     */
    private int video_type = 0;//视频类型
    private int t_pano = 0;
    /**
     * flag is never written to or read from a Parcel, so a copy made through CREATOR always has
     * false here.
     */
    private boolean flag = false;
    private int t_3d = 1;//3d

    public QYPlayerData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {
        arg0.writeString(sourceId);
        arg0.writeInt(sourceType);
        arg0.writeString(albumid);
        arg0.writeString(tvid);
        arg0.writeString(title);
        arg0.writeString(channelName);
        arg0.writeInt(channelId);
        arg0.writeInt(pageCount);
        arg0.writeInt(ctype);
        arg0.writeInt(fromType);
        arg0.writeInt(fromSubType);
        arg0.writeInt(categoryId);
        arg0.writeString(channelTag);
        arg0.writeString(ownerName);
        arg0.writeInt(videoCount);
        arg0.writeString(fileCode);
        arg0.writeString(extra);
        arg0.writeString(plist_id);
        arg0.writeString(plistTitle);
        arg0.writeInt(video_type);
        // t_3d goes before t_pano, unlike their declaration order; the reading constructor follows
        // this same order.
        arg0.writeInt(t_3d);
        arg0.writeInt(t_pano);

    }

    public static final Creator<QYPlayerData> CREATOR = new Creator<QYPlayerData>() {

        public QYPlayerData createFromParcel(Parcel source) {
            return new QYPlayerData(source);
        }

        public QYPlayerData[] newArray(int size) {
            return new QYPlayerData[size];
        }
    };

    public QYPlayerData(Parcel source) {
        sourceId = source.readString();
        sourceType = source.readInt();
        albumid = source.readString();
        tvid = source.readString();
        title = source.readString();
        channelName = source.readString();
        channelId = source.readInt();
        pageCount = source.readInt();
        ctype = source.readInt();
        fromType = source.readInt();
        fromSubType = source.readInt();
        categoryId = source.readInt();
        channelTag = source.readString();
        ownerName = source.readString();
        videoCount = source.readInt();
        fileCode = source.readString();
        extra = source.readString();
        plist_id = source.readString();
        plistTitle = source.readString();
        video_type = source.readInt();
        t_3d = source.readInt();
        t_pano = source.readInt();
    }

}
