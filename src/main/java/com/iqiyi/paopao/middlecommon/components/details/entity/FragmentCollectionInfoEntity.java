/*
 * Holds one collection of video fragments with its id, title, description, thumbnail, play count,
 * fragment count and a save flag, and copies it across Android parcels or Java serialization.
 * writeToParcel writes the fields in one fixed sequence, and the Parcel constructor reads them
 * back in exactly that sequence. The nested videos are written as a typed list and rebuilt element
 * by element through PartCollectionVideosEntity.CREATOR. CREATOR is what Android uses to rebuild
 * instances, and it routes through its own helper methods to that constructor.
 */
package com.iqiyi.paopao.middlecommon.components.details.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 片段合辑信息
 */
public class FragmentCollectionInfoEntity implements Parcelable, Serializable {
    //片段合辑视频集合
    ArrayList<PartCollectionVideosEntity> partCollectionVideos = new ArrayList<>();
    //合辑ID
    int collectionId;
    //合辑标题
    String fragmentCollectionTitle;
    //合辑描述
    String fragmentCollectionDescription;
    //合辑封面
    String fragmentCollectionThumbnail;
    //合辑累计播放量（整数）
    int fragmentCollectionPlayCounts;
    //合辑片段数量（整数）
    int fragmentCollectionCount;

    /**
     * Carried through the parcel as a single byte. Its accessors are isSave and setSave.
     */
    boolean isSave;

    public ArrayList<PartCollectionVideosEntity> getPartCollectionVideos() {
        return partCollectionVideos;
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list show through this
     * entity. Passing null replaces the empty default, and a null list goes into the parcel as
     * null.
     */
    public void setPartCollectionVideos(ArrayList<PartCollectionVideosEntity> partCollectionVideos) {
        this.partCollectionVideos = partCollectionVideos;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public String getFragmentCollectionTitle() {
        return fragmentCollectionTitle;
    }

    public void setFragmentCollectionTitle(String fragmentCollectionTitle) {
        this.fragmentCollectionTitle = fragmentCollectionTitle;
    }

    public String getFragmentCollectionDescription() {
        return fragmentCollectionDescription;
    }

    public void setFragmentCollectionDescription(String fragmentCollectionDescription) {
        this.fragmentCollectionDescription = fragmentCollectionDescription;
    }

    public String getFragmentCollectionThumbnail() {
        return fragmentCollectionThumbnail;
    }

    public void setFragmentCollectionThumbnail(String fragmentCollectionThumbnail) {
        this.fragmentCollectionThumbnail = fragmentCollectionThumbnail;
    }

    public int getFragmentCollectionPlayCounts() {
        return fragmentCollectionPlayCounts;
    }

    public void setFragmentCollectionPlayCounts(int fragmentCollectionPlayCounts) {
        this.fragmentCollectionPlayCounts = fragmentCollectionPlayCounts;
    }

    public int getFragmentCollectionCount() {
        return fragmentCollectionCount;
    }

    public void setFragmentCollectionCount(int fragmentCollectionCount) {
        this.fragmentCollectionCount = fragmentCollectionCount;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    @Override
    public int describeContents() {
        // No special contents are flagged for any field, so this is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write sequence is the parcel layout. Any field added, removed or moved must change
        // the Parcel constructor at the same position, or every later read picks up the wrong
        // bytes.
        dest.writeTypedList(this.partCollectionVideos);
        dest.writeInt(this.collectionId);
        dest.writeString(this.fragmentCollectionTitle);
        dest.writeString(this.fragmentCollectionDescription);
        dest.writeString(this.fragmentCollectionThumbnail);
        dest.writeInt(this.fragmentCollectionPlayCounts);
        dest.writeInt(this.fragmentCollectionCount);
        // The boolean goes out as 1 or 0 and comes back as true for any nonzero byte.
        dest.writeByte(this.isSave ? (byte) 1 : (byte) 0);
    }

    public FragmentCollectionInfoEntity() {
    }

    /**
     * Reads in the same sequence writeToParcel wrote. A list written as null comes back null
     * rather than empty, because createTypedArrayList returns null for it.
     */
    protected FragmentCollectionInfoEntity(Parcel in) {
        this.partCollectionVideos = in.createTypedArrayList(PartCollectionVideosEntity.CREATOR);
        this.collectionId = in.readInt();
        this.fragmentCollectionTitle = in.readString();
        this.fragmentCollectionDescription = in.readString();
        this.fragmentCollectionThumbnail = in.readString();
        this.fragmentCollectionPlayCounts = in.readInt();
        this.fragmentCollectionCount = in.readInt();
        this.isSave = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild one instance and newArray to allocate typed
     * arrays. Both hand off to the helper methods below.
     */
    public static final Parcelable.Creator<FragmentCollectionInfoEntity> CREATOR = new Parcelable.Creator<FragmentCollectionInfoEntity>() {
        public FragmentCollectionInfoEntity createFromParcel(Parcel source) {
            return createEntity(source);
        }

        public FragmentCollectionInfoEntity[] newArray(int size) {
            return createEntityArray(size);
        }

        public FragmentCollectionInfoEntity createEntity(Parcel in) {
            return new FragmentCollectionInfoEntity(in);
        }

        public FragmentCollectionInfoEntity[] createEntityArray(int size) {
            // The new array has size slots, all null until the caller fills them.
            return new FragmentCollectionInfoEntity[size];
        }
    };
}
