/*
 * Carries the user-info dialog's texts, origin page and permission list between components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the seven fields in the same order,
 * and CREATOR lets getParcelableExtra and Bundle.getParcelable rebuild it. Fields start as empty
 * strings or an empty list.
 */
package com.velreren.financesdk.forpay.compliance.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDialogCommonModel extends PayBaseModel implements Parcelable {

    public String channelCode = "";
    public String title = "";
    public String subTile = "";
    public String content = "";
    public String fromPage = "";
    public String rPage = "";

    public List<String> permissions = new ArrayList<>();

    public UserInfoDialogCommonModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The write order here must stay identical to the read order in the Parcel constructor, or
     * fields are read into the wrong members.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.channelCode);
        parcel.writeString(this.title);
        parcel.writeString(this.subTile);
        parcel.writeString(this.content);
        parcel.writeString(this.fromPage);
        parcel.writeString(this.rPage);
        parcel.writeStringList(this.permissions);
    }

    protected UserInfoDialogCommonModel(Parcel in) {
        this.channelCode = in.readString();
        this.title = in.readString();
        this.subTile = in.readString();
        this.content = in.readString();
        this.fromPage = in.readString();
        this.rPage = in.readString();
        // permissions is already a new empty list from its field initializer, which runs before
        // this body, so readStringList has a non-null list to fill.
        in.readStringList(this.permissions);

    }

    /**
     * Required by Parcelable so Android can rebuild instances from a Parcel; each one goes through
     * the protected Parcel constructor.
     */
    public static final Creator<UserInfoDialogCommonModel> CREATOR = new Creator<UserInfoDialogCommonModel>() {
        @Override
        public UserInfoDialogCommonModel createFromParcel(Parcel parcel) {
            return new UserInfoDialogCommonModel(parcel);
        }

        @Override
        public UserInfoDialogCommonModel[] newArray(int size) {
            return new UserInfoDialogCommonModel[size];
        }
    };
}
