/*
 * Carries an item name and a price, held as a long, across Android parcels. writeToParcel sends
 * the name and then the price, and the Parcel constructor, reached through CREATOR, reads them in
 * that order.
 */
package com.iqiyi.paopao.middlecommon.components.details.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PayItemEntity implements Parcelable {
    private String itemName;
    private long itemPrice;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.itemName);
        // The price is a 64-bit long, so the constructor must read it with readLong.
        parcel.writeLong(this.itemPrice);
    }

    public PayItemEntity() {
    }

    protected PayItemEntity(Parcel in) {
        this.itemName = in.readString();
        this.itemPrice = in.readLong();
    }

    public static final Parcelable.Creator<PayItemEntity> CREATOR = new Parcelable.Creator<PayItemEntity>() {
        public PayItemEntity createFromParcel(Parcel source) {
            return createEntity(source);
        }

        public PayItemEntity[] newArray(int size) {
            return createEntityArray(size);
        }

        public PayItemEntity createEntity(Parcel in) {
            return new PayItemEntity(in);
        }

        public PayItemEntity[] createEntityArray(int size) {
            // The new array has size null slots.
            return new PayItemEntity[size];
        }
    };
}
