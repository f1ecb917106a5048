package org.velreren.android.corejar.deliver.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of the share panel that the caller adds (not a share platform): its id (handed to
 * IOnCustomizedShareItemClickListener), name, icon and text colour, in day and night looks.
 */
public class CustomizedSharedItem implements Parcelable {
    private int id;
    private String name;
    private Bitmap bitmap;
    private Bitmap darkBitmap;
    private int textColor;
    private int darkTextColor;

    public CustomizedSharedItem(int id, String name, Bitmap bitmap) {
        this.id = id;
        this.name = name;
        this.bitmap = bitmap;
    }

    protected CustomizedSharedItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        darkBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        textColor = in.readInt();
        darkTextColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeParcelable(bitmap, flags);
        dest.writeParcelable(darkBitmap, flags);
        dest.writeInt(textColor);
        dest.writeInt(darkTextColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomizedSharedItem> CREATOR = new Creator<CustomizedSharedItem>() {
        @Override
        public CustomizedSharedItem createFromParcel(Parcel in) {
            return new CustomizedSharedItem(in);
        }

        @Override
        public CustomizedSharedItem[] newArray(int size) {
            return new CustomizedSharedItem[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getDarkBitmap() {
        return darkBitmap;
    }

    public void setDarkBitmap(Bitmap darkBitmap) {
        this.darkBitmap = darkBitmap;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getDarkTextColor() {
        return darkTextColor;
    }

    public void setDarkTextColor(int darkTextColor) {
        this.darkTextColor = darkTextColor;
    }
}
