/*
 * Meta subclass for a button. It adds a default flag stored as the string "1" or "0" and an event
 * key, both appended to the Parcel after Meta's fields.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class Button extends Meta implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public String is_default;
    public String event_key;

    public Button() {
        super();
    }

    public void makeDefault(boolean isDefault) {
        // Stores the flag as the text "1" or "0". isDefault accepts only "1", so a null or any
        // other value reads as false.
        is_default = isDefault ? "1" : "0";
    }

    public boolean isDefault() {
        return "1".equals(is_default);
    }

    @Override
    public boolean isEmpty() {
        // Empty means no text, no icon URL and no Background object at all. Mark overrides this so
        // that a Background whose URL is empty also counts as empty.
        return isEmptyText() && TextUtils.isEmpty(getIconUrl()) && background == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.is_default);
        dest.writeString(this.event_key);
    }

    @Override
    public void afterParser() {
        super.afterParser();
    }

    protected Button(Parcel in) {
        super(in);
        this.is_default = in.readString();
        this.event_key = in.readString();
    }

    public static final Parcelable.Creator<Button> CREATOR = new Parcelable.Creator<Button>() {
        @Override
        public Button createFromParcel(Parcel source) {
            return new Button(source);
        }

        @Override
        public Button[] newArray(int size) {
            return new Button[size];
        }
    };
}
