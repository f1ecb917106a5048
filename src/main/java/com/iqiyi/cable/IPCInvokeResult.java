/*
 * Parcelable wrapper for the return value of a remote method call. Bridge creates it through
 * create, and IPCable's proxy reads it back; the value is written and read with IPCParcelable's
 * flag-and-value encoding.
 */
package com.iqiyi.cable;

import android.os.Parcel;
import android.os.Parcelable;

class IPCInvokeResult extends IPCParcelable implements Parcelable {

    private Object value;

    public IPCInvokeResult() {
    }

    public static IPCInvokeResult create(Object value) {
        IPCInvokeResult result = new IPCInvokeResult();
        result.value = value;
        return result;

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
        writeFlagAndValue(dest, value);
    }

    protected IPCInvokeResult(Parcel in) {
        value = readFlagAndValue(in);
    }

    /**
     * IPCable's stub and proxy call this CREATOR directly.
     */
    static final Creator<IPCInvokeResult> CREATOR = new Creator<IPCInvokeResult>() {
        @Override
        public IPCInvokeResult createFromParcel(Parcel in) {
            return new IPCInvokeResult(in);
        }

        @Override
        public IPCInvokeResult[] newArray(int size) {
            return new IPCInvokeResult[size];
        }
    };
}
