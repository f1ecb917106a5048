/*
 * A Parcelable holder for a publisher guide's title, content and two flags for whether it was
 * shown or dismissed; the Parcel constructor reads the four values in the same order writeToParcel
 * writes them, and CREATOR lets Android rebuild instances.
 */
package com.iqiyi.paopao.middlecommon.components.publisher.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PublisherUserGuideEntity implements Parcelable {

    /**
     * These fields belong to each instance. Unparcelling fills only the new instance,
     * and writeToParcel writes this instance's values.
     */
    private String guideTitle = "", guideContent = "";
    private boolean guideShown = false, guideDismissed = false;

    public PublisherUserGuideEntity() {

    }

    protected PublisherUserGuideEntity(Parcel in) {
        guideTitle = in.readString();
        guideContent = in.readString();
        // Only a byte of exactly 1 reads as true and any other byte as false; writeToParcel only
        // ever stores 1 or 0.
        guideShown = in.readByte() == 1 ? true : false;
        guideDismissed = in.readByte() == 1 ? true : false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guideTitle);
        dest.writeString(guideContent);
        dest.writeByte((byte) (guideShown ? 1 : 0));
        dest.writeByte((byte) (guideDismissed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor, and newArray returns an
     * array of nulls.
     */
    public static final Creator<PublisherUserGuideEntity> CREATOR = new Creator<PublisherUserGuideEntity>() {
        @Override
        public PublisherUserGuideEntity createFromParcel(Parcel in) {
            return new PublisherUserGuideEntity(in);
        }

        @Override
        public PublisherUserGuideEntity[] newArray(int size) {
            return new PublisherUserGuideEntity[size];
        }
    };

}
