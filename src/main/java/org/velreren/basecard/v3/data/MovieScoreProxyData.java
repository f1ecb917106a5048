/*
 * Holds a single string code that can cross process boundaries as a Parcelable or be kept with
 * Java serialization. The Parcel constructor and writeToParcel each handle exactly that one
 * string, so CREATOR can rebuild an equal instance.
 */
package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MovieScoreProxyData implements Parcelable, Serializable {

    public String code;

    /**
     * Reads the only value writeToParcel writes; a null code written with writeString comes back
     * as null.
     */
    protected MovieScoreProxyData(Parcel in) {
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MovieScoreProxyData> CREATOR = new Creator<MovieScoreProxyData>() {
        @Override
        public MovieScoreProxyData createFromParcel(Parcel in) {
            return new MovieScoreProxyData(in);
        }

        @Override
        public MovieScoreProxyData[] newArray(int size) {
            return new MovieScoreProxyData[size];
        }
    };
}
