package org.teldetix.video.qimo;

import android.os.Parcel;

/**
 * The cast data's booleans in a Parcel (QimoDevicesDesc writes and reads them in pairs): one byte,
 * 1 for true and 0 for false.
 */
public final class ParcelTool {

    private ParcelTool() {
    }

    public static void writeBooleanToParcel(Parcel dest, boolean value) {
        dest.writeByte((byte) (value ? 1 : 0));
    }

    public static boolean readBooleanFromParcel(Parcel in) {
        return in.readByte() != 0;
    }
}
