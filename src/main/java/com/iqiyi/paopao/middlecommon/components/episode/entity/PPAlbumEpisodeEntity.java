/*
 * Parcelable album entry holding a title, a subtitle, its episode tabs, the chosen tab index and a
 * selected flag. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so a new field must go in at the same position in both.
 */
package com.iqiyi.paopao.middlecommon.components.episode.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PPAlbumEpisodeEntity implements Parcelable{

    public String title;//专辑名称
    public String subtitle;//副标题
    public ArrayList<PPEpisodeTabEntity> tabs = new ArrayList<>();//选集tab列表
    public int tabIndex;//tab索引
    public boolean selected;//是否被选中

    protected PPAlbumEpisodeEntity(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        tabIndex = in.readInt();
        // Booleans are stored as one byte, 1 or 0.
        selected = in.readByte() != 0;
        // Each tab is rebuilt through PPEpisodeTabEntity.CREATOR, which in turn rebuilds that
        // tab's episodes.
        tabs = in.createTypedArrayList(PPEpisodeTabEntity.CREATOR);
    }

    public static final Creator<PPAlbumEpisodeEntity> CREATOR = new Creator<PPAlbumEpisodeEntity>() {
        @Override
        public PPAlbumEpisodeEntity createFromParcel(Parcel in) {
            return new PPAlbumEpisodeEntity(in);
        }

        @Override
        public PPAlbumEpisodeEntity[] newArray(int size) {
            return new PPAlbumEpisodeEntity[size];
        }
    };

    public PPAlbumEpisodeEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeInt(tabIndex);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeTypedList(tabs);
    }
}
