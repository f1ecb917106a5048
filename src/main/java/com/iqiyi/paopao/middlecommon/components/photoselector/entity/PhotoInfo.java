/*
 * Holds one photo's media data and selection state, and carries it across Parcel boundaries. The
 * Parcel constructor reads the fields in exactly the order that writeToParcel writes them. CREATOR
 * rebuilds instances through that constructor.
 */
package com.iqiyi.paopao.middlecommon.components.photoselector.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description :照片实体类
 */

public class PhotoInfo implements Parcelable{
    private int index;
    private int position;
    private Uri uri;
    private String name;
    private int mediaType;
    private long dateAdded;
    private String folderName;
    private String path;

    private int selectState;

    @Override
    public String toString() {
        // Only path, index and position go into the text; the other fields are left out.
        return "[path]:"+path+" [index]:"+index+" [position]:"+position;
    }

    public PhotoInfo() {

    }

    /**
     * The read order must match writeToParcel field for field, so a new field has to be added at
     * the same position in both methods.
     */
    protected PhotoInfo(Parcel in) {
        index = in.readInt();
        position = in.readInt();
        name = in.readString();
        mediaType = in.readInt();
        dateAdded = in.readLong();
        folderName = in.readString();
        path = in.readString();
        selectState = in.readInt();
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(position);
        dest.writeString(name);
        dest.writeInt(mediaType);
        dest.writeLong(dateAdded);
        dest.writeString(folderName);
        dest.writeString(path);
        dest.writeInt(selectState);
        // writeParcelable stores the Uri's class along with it so readParcelable can restore it, a
        // null Uri included.
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };
}
