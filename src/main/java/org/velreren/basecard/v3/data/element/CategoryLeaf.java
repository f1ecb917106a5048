/*
 * Model for a category tag that can nest: the JSON key items holds child CategoryLeaf objects,
 * forming a tree. Int fields hold selection, thumbnail, ignore and sort settings, and strings hold
 * the id, name, order and colours. toString and the Parcel round trip both walk the children
 * recursively.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 标签数据
 */

public class CategoryLeaf implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    public String leafId;
    public String leafName;
    public int defaultSelected; //是否被选中
    public int hideThumbnail;
    public int isIgnore;
    public int isSort; //是否排序
    public String show_order;
    /**
     * Children of this leaf. A null list is parcelled as null, and each child is written and
     * rebuilt by this same class, so the whole subtree travels in one Parcel.
     */
    @SerializedName("items")
    public List<CategoryLeaf> categoryLeafList;

    public String bg_color;
    public String font_color;
    public String selected_color;


    public CategoryLeaf() {
    }

    @Override
    public String toString() {
        // Includes categoryLeafList, so the string grows with the whole subtree through each
        // child's toString.
        return "CategoryLeaf{" +
                "leafId='" + leafId + '\'' +
                ", leafName='" + leafName + '\'' +
                ", defaultSelected=" + defaultSelected +
                ", hideThumbnail=" + hideThumbnail +
                ", isIgnore=" + isIgnore +
                ", isSort=" + isSort +
                ", show_order='" + show_order + '\'' +
                ", categoryLeafList=" + categoryLeafList +
                ", bg_color='" + bg_color + '\'' +
                ", font_color='" + font_color + '\'' +
                ", selected_color='" + selected_color + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is leafId, leafName, four ints, show_order, the children, then three
        // colours. The Parcel constructor must read in this exact order or every later field is
        // misread.
        dest.writeString(this.leafId);
        dest.writeString(this.leafName);
        dest.writeInt(this.defaultSelected);
        dest.writeInt(this.hideThumbnail);
        dest.writeInt(this.isIgnore);
        dest.writeInt(this.isSort);
        dest.writeString(this.show_order);
        dest.writeTypedList(this.categoryLeafList);
        dest.writeString(this.bg_color);
        dest.writeString(this.font_color);
        dest.writeString(this.selected_color);
    }

    protected CategoryLeaf(Parcel in) {
        this.leafId = in.readString();
        this.leafName = in.readString();
        this.defaultSelected = in.readInt();
        this.hideThumbnail = in.readInt();
        this.isIgnore = in.readInt();
        this.isSort = in.readInt();
        this.show_order = in.readString();
        // Reads the nested children before the colour strings, mirroring writeToParcel.
        this.categoryLeafList = in.createTypedArrayList(CategoryLeaf.CREATOR);
        this.bg_color = in.readString();
        this.font_color = in.readString();
        this.selected_color = in.readString();
    }

    public static final Creator<CategoryLeaf> CREATOR = new Creator<CategoryLeaf>() {
        @Override
        public CategoryLeaf createFromParcel(Parcel source) {
            return new CategoryLeaf(source);
        }

        @Override
        public CategoryLeaf[] newArray(int size) {
            return new CategoryLeaf[size];
        }
    };
}
