/*
 * Pairs a nullable integer code with a nested proxy payload so both can travel in a Parcel or be
 * serialized. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * and CREATOR is the hook Android uses to rebuild instances.
 */
package org.velreren.basecard.v3.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MovieScoreResponse implements Parcelable, Serializable {//MOVIE GRADE

    private static final long serialVersionUID = 1l;
    public Integer code;
    public MovieScoreProxyData proxy_data;

    protected MovieScoreResponse(Parcel in) {
        // A flag byte comes first because writeInt cannot carry null: 0 means code was null, 1
        // means an int follows. Example: code 5 is written as byte 1 then int 5, and null as byte
        // 0 alone.
        if (in.readByte() == 0) {
            code = null;
        } else {
            code = in.readInt();
        }
        // proxy_data may be null; the class loader is passed so its CREATOR can be found.
        proxy_data = in.readParcelable(MovieScoreProxyData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (code == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(code);
        }
        dest.writeParcelable(proxy_data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MovieScoreResponse> CREATOR = new Creator<MovieScoreResponse>() {
        @Override
        public MovieScoreResponse createFromParcel(Parcel in) {
            return new MovieScoreResponse(in);
        }

        @Override
        public MovieScoreResponse[] newArray(int size) {
            return new MovieScoreResponse[size];
        }
    };
}
