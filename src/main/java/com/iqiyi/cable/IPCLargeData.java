/*
 * Parcelable wrapper for a single value. The value is serialized into its own temporary Parcel,
 * then written to the destination as one blob through IPCParcelable, and readBlobFromParcel
 * reverses this on reading. The wrapped value must be a type that Parcel.writeValue can write.
 */
package com.iqiyi.cable;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCLargeData<T> extends IPCParcelable implements Parcelable {

    private static final String TAG = "IPCLargeData";

    private T mData;

    public IPCLargeData() {
    }

    public static <T> IPCLargeData<T> create(T data) {
        IPCLargeData<T> cableData = new IPCLargeData<T>();
        cableData.mData = data;
        return cableData;
    }

    public T getData() {
        return mData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The value goes into a separate Parcel first so it can be handed to writeBlobToParcel as
        // a whole; the temporary Parcel is recycled afterwards.
        Parcel data = Parcel.obtain();
        data.writeValue(mData);
        writeBlobToParcel(dest, data);
        data.recycle();
    }

    protected IPCLargeData(Parcel in) {
        // Unchecked cast: the stored type is not compared with T here, so a mismatch shows up only
        // where getData's result is used.
        mData = (T) readBlobFromParcel(in);
    }

    public static final Creator<IPCLargeData> CREATOR = new Creator<IPCLargeData>() {
        @Override
        public IPCLargeData createFromParcel(Parcel in) {
            return new IPCLargeData(in);
        }

        @Override
        public IPCLargeData[] newArray(int size) {
            return new IPCLargeData[size];
        }
    };
}
