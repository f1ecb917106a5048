/*
 * Records when data was loaded and last parsed, along with app version strings. A new mark starts
 * fresh because both timestamps are equal. reload stamps the current time, so fresh turns false
 * unless the clock still equals the load time. The timestamps and versions travel through a
 * Parcel, and getReadableTimeStamp formats the load time lazily and caches the text.
 */
package org.velreren.basecard.v3.data.trace;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.basecard.common.statics.CardContext;

/**
 * 数据溯源
 */
public class DataTraceMark implements Parcelable, Serializable {

    private long loadTimeStamp;
    private long latestParseTimeStamp;
    public String appVersionCode;
    public String appVersionName;
    private String readableTimeStamp;

    public DataTraceMark(long loadTimeStamp) {
        this.loadTimeStamp = loadTimeStamp;
        this.latestParseTimeStamp = loadTimeStamp;
    }

    public boolean fresh() {
        return loadTimeStamp == latestParseTimeStamp;
    }

    public void reload() {
        this.latestParseTimeStamp = System.currentTimeMillis();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the version name before the code, matching the read order in the Parcel constructor.
     * readableTimeStamp is not written and is rebuilt on demand after restore.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.loadTimeStamp);
        dest.writeLong(this.latestParseTimeStamp);
        dest.writeString(this.appVersionName);
        dest.writeString(this.appVersionCode);
    }

    protected DataTraceMark(Parcel in) {
        this.loadTimeStamp = in.readLong();
        this.latestParseTimeStamp = in.readLong();
        this.appVersionName = in.readString();
        this.appVersionCode = in.readString();
    }

    public static final Parcelable.Creator<DataTraceMark> CREATOR = new Parcelable.Creator<DataTraceMark>() {
        @Override
        public DataTraceMark createFromParcel(Parcel source) {
            return new DataTraceMark(source);
        }

        @Override
        public DataTraceMark[] newArray(int size) {
            return new DataTraceMark[size];
        }
    };

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public String getReadableTimeStamp() {
        // Formats on the first call and caches the result. A load time of zero or less is never
        // formatted, so null is returned in that case.
        if (TextUtils.isEmpty(readableTimeStamp) && loadTimeStamp > 0) {
            readableTimeStamp = timeStamp(loadTimeStamp);
        }
        return readableTimeStamp;
    }

    private static String timeStamp(long stamp) {
        String time;
        try {
            // A new formatter is built on each call, so no instance is shared between threads; it
            // uses the default locale and time zone.
            SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN);
            time = format.format(new Date(stamp));
        } catch (Exception e) {
            // When CardContext.isDebug() is true, the exception propagates. Otherwise the raw
            // milliseconds are returned as text, for example 1000 gives "1000".
            if (CardContext.isDebug()) {
                throw e;
            }
            time = String.valueOf(stamp);
        }
        return time;
    }
}
