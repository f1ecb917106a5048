/*
 * Groups category leaves under a sub id and name, parsed from an "items" list, with a selected
 * index that starts at -1. It parcels ITEM's fields first, then subId, subName and the leaf list,
 * and the Parcel constructor reads them back in that order.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecard.v3.data.element.CategoryLeaf;

public class CategoryGroup extends ITEM implements Parcelable, Serializable {
    private static final long serialVersionUID = 1l;

    public String subId;
    public String subName;
    /**
     * selectIndex is not written to the parcel, so an unparceled group starts again at -1 whatever
     * was selected before.
     */
    public int selectIndex = -1;

    @SerializedName("items")
    public List<CategoryLeaf> categoryLeafList;

    public CategoryGroup() {
    }

    @Override
    public String toString() {
        return "CategoryGroup{" +
                "subId='" + subId + '\'' +
                ", subName='" + subName + '\'' +
                ", categoryLeafList=" + categoryLeafList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ITEM's fields must come first to line up with super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(subId);
        dest.writeString(subName);
        dest.writeTypedList(categoryLeafList);
    }

    protected CategoryGroup(Parcel in) {
        super(in);
        subId = in.readString();
        subName = in.readString();
        // A null leaf list written with writeTypedList reads back as null here.
        categoryLeafList = in.createTypedArrayList(CategoryLeaf.CREATOR);
    }

    public static final Creator<CategoryGroup> CREATOR = new Creator<CategoryGroup>() {
        @Override
        public CategoryGroup createFromParcel(Parcel in) {
            return new CategoryGroup(in);
        }

        @Override
        public CategoryGroup[] newArray(int size) {
            return new CategoryGroup[size];
        }
    };
}
