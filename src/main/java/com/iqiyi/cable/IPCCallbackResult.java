/*
 * Parcelable message for one callback delivery. It carries the callback id, the value produced,
 * and the class-and-method name it belongs to. Writing and reading follow the same order: the
 * value first through IPCParcelable's flag-and-value encoding, then the id, then the name.
 */
package com.iqiyi.cable;

import android.os.Parcel;
import android.os.Parcelable;

class IPCCallbackResult extends IPCParcelable implements Parcelable {
    private final Object value;
    private final int callbackId;
    private final String callbackName;

    public IPCCallbackResult(int callbackId, Object value, String callbackName) {
        this.callbackId = callbackId;
        this.value = value;
        this.callbackName = callbackName;
    }

    int getCallbackId() {
        return this.callbackId;
    }

    String getCallbackName() {
        return this.callbackName;
    }

    Object getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor below; changing one side alone misreads
        // every later field.
        writeFlagAndValue(dest, value);
        dest.writeInt(callbackId);
        dest.writeString(callbackName);
    }

    protected IPCCallbackResult(Parcel in) {
        value = readFlagAndValue(in);
        callbackId = in.readInt();
        callbackName = in.readString();
    }

    public static final Creator<IPCCallbackResult> CREATOR = new Creator<IPCCallbackResult>() {
        @Override
        public IPCCallbackResult createFromParcel(Parcel in) {
            return new IPCCallbackResult(in);
        }

        @Override
        public IPCCallbackResult[] newArray(int size) {
            return new IPCCallbackResult[size];
        }
    };
}
