/*
 * Parcelable record describing one transfer task, carried inside IPCBean between host and plugin.
 * Callers fill it through init or by setting fields directly. writeToParcel and the Parcel
 * constructor move the fields in one fixed order, so the two must stay in step.
 */
package org.velreren.android.plugin.plugins.videotransfer;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoTransferDownloadObj implements Parcelable {
    public String aid;
    public String tid;
    public int cid;
    public String clm;
    public String fileDir;
    public String fileName;
    public String filePath;
    public String downloadKey;
    public String vid;
    public String imgUrl;
    public String title;
    /**
     * The no-arg object starts with an empty subTitle. init overwrites it, possibly with null.
     */
    public String subTitle = "";
    public int length;
    public int displayType;
    public int clicked;

    @Override
    public int describeContents() {
        // Returns 0, so the content flags mark no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed order: strings aid to subTitle, then ints length and cid, strings clm and vid,
        // then ints displayType and clicked. Changing this without changing the constructor shifts
        // every later field.
        dest.writeString(aid);
        dest.writeString(tid);
        dest.writeString(fileDir);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(downloadKey);
        dest.writeString(imgUrl);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeInt(length);
        dest.writeInt(cid);
        dest.writeString(clm);
        dest.writeString(vid);
        dest.writeInt(displayType);
        dest.writeInt(clicked);
    }

    /**
     * filePath and downloadKey are left untouched, so they keep their earlier values (null on a
     * new object). Returns this so it can follow new directly.
     */
    public VideoTransferDownloadObj init(String aid, String tid, String fileDir, String fileName, String imgUrl, String title, String subTitle, int length, int cid, String clm, String vid, int displayType, int clicked) {
        this.aid = aid;
        this.tid = tid;
        this.fileDir = fileDir;
        this.fileName = fileName;
        this.imgUrl = imgUrl;
        this.title = title;
        this.subTitle = subTitle;
        this.length = length;
        this.cid = cid;
        this.clm = clm;
        this.vid = vid;
        this.displayType = displayType;
        this.clicked = clicked;
        return this;
    }

    public VideoTransferDownloadObj() {

    }

    public VideoTransferDownloadObj(Parcel in) {
        // Reads must follow writeToParcel's exact sequence and types.
        aid = in.readString();
        tid = in.readString();
        fileDir = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        downloadKey = in.readString();
        imgUrl = in.readString();
        title = in.readString();
        subTitle = in.readString();
        length = in.readInt();
        cid = in.readInt();
        clm = in.readString();
        vid = in.readString();
        displayType = in.readInt();
        clicked = in.readInt();
    }

    /**
     * Android unmarshals the object through this static CREATOR field, using the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<VideoTransferDownloadObj> CREATOR = new Parcelable.Creator<VideoTransferDownloadObj>() {
        @Override
        public VideoTransferDownloadObj createFromParcel(Parcel source) {
            return new VideoTransferDownloadObj(source);
        }

        @Override
        public VideoTransferDownloadObj[] newArray(int size) {
            return new VideoTransferDownloadObj[size];
        }
    };
}
