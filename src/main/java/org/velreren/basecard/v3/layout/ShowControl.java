/*
 * Holds a page section's display settings: whether its cards show full-screen, how many show,
 * floating, separator styles, background, slide interval and preload. Gson fills it, mapping the
 * JSON key bg_img to background. It travels between Android components as a Parcelable or through
 * Java serialization.
 */
package org.velreren.basecard.v3.layout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.velreren.basecard.v3.data.element.Element;

/**
 * 页面段落信息，用来表示一个区域，段落下面的卡片可能按照指定的样式摆放
 */
public class ShowControl implements Parcelable, Serializable {


    public int show_all;//是否全屏展示
    /**
     * Stays -1 when neither JSON nor code sets it, which keeps it apart from an explicit 0.
     */
    public int show_num = -1;//段落展示的个数
    public int float_type;//是否悬浮展示 1 悬浮展示，0 不悬浮
    public String top_separate_style;
    public String bottom_separate_style;
    public String row_separate_style;
    public String background_color;
    public String show_state;
    public int slide_interval;
    public String show_type;
    @SerializedName("bg_img")
    public Element.Background background;
    public String preload;


    public ShowControl() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
     * means changing both methods, or later fields are read from the wrong positions.
     */
    protected ShowControl(Parcel in) {
        show_all = in.readInt();
        show_num = in.readInt();
        float_type = in.readInt();
        top_separate_style = in.readString();
        bottom_separate_style = in.readString();
        row_separate_style = in.readString();
        background_color = in.readString();
        show_state = in.readString();
        slide_interval = in.readInt();
        show_type = in.readString();
        // Uses Background's own class loader to rebuild the nested Parcelable; this yields null if
        // null was written.
        background = in.readParcelable(Element.Background.class.getClassLoader());
        preload = in.readString();
    }


    /**
     * Used by Android to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ShowControl> CREATOR = new Parcelable.Creator<ShowControl>() {

        @Override
        public ShowControl createFromParcel(Parcel parcel) {
            return new ShowControl(parcel);
        }

        @Override
        public ShowControl[] newArray(int size) {
            return new ShowControl[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(show_all);
        dest.writeInt(show_num);
        dest.writeInt(float_type);
        dest.writeString(top_separate_style);
        dest.writeString(bottom_separate_style);
        dest.writeString(row_separate_style);
        dest.writeString(background_color);
        dest.writeString(show_state);
        dest.writeInt(slide_interval);
        dest.writeString(show_type);
        dest.writeParcelable(background, flags);
        dest.writeString(preload);
    }
}
