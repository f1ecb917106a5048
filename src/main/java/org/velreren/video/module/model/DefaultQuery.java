/*
 * Holds one suggested search query with its display text, link, weight and an optional style
 * block, and lets it travel between Android components as a Parcelable. The style getters decide
 * the look: colors are offered only when no icon is set, so these getters never hand out a
 * non-empty icon together with a color. The ten-argument constructor builds an entry from flat
 * values and always attaches a style block. The Parcel constructor rebuilds one written by
 * writeToParcel and must read the fields in the same order they were written.
 */
package org.velreren.video.module.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class DefaultQuery implements Parcelable {
    public String query;
    public String display_query;
    public String url;
    /**
     * The ten-argument constructor never sets this below 1; the no-arg and Parcel paths keep
     * whatever value they get, 0 by default.
     */
    public int weight;
    public String type;
    public String bucket;
    public String show_reason;
    /**
     * May be null after the no-arg constructor, or after the Parcel constructor when a null style
     * was written; every getter below checks for that first.
     */
    public ShowStyleInfo show_style_info;

    public DefaultQuery() {
    }

    /**
     * Returns the background color only when a style exists and its icon is null or empty; with an
     * icon present, or with no style, it returns an empty string.
     */
    public String getBg() {
        if (this.show_style_info != null && ("".equals(this.show_style_info.icon_n) ||
                this.show_style_info.icon_n == null)) {
            return this.show_style_info.background_color;
        }
        return "";
    }

    /**
     * Same rule as getBg: font_color is returned only when icon_n is null or empty, otherwise an
     * empty string.
     */
    public String getFontColor() {
        if (this.show_style_info != null && ("".equals(this.show_style_info.icon_n) ||
                this.show_style_info.icon_n == null)) {
            return this.show_style_info.font_color;
        }
        return "";
    }

    /**
     * Returns icon_n as stored, which may itself be null; only a missing style block turns into an
     * empty string.
     */
    public String getIcon() {
        if (this.show_style_info != null) {
            return this.show_style_info.icon_n;
        }
        return "";
    }

    @Override
    public String toString() {
        return "DefaultQuery{" +
                "query='" + this.query + '\'' +
                ", display_query='" + this.display_query + '\'' +
                ", url='" + this.url + '\'' +
                ", weight=" + this.weight +
                ", type='" + this.type + '\'' +
                ", bucket='" + this.bucket + '\'' +
                ", show_reason='" + this.show_reason + '\'' +
                ", show_style_info=" + this.show_style_info +
                '}';
    }

    /**
     * display_query comes before query here, unlike the field order, so positional callers must
     * follow this signature.
     */
    public DefaultQuery(String display_query, String query, String bucket, String url, String type,
                        int weight, String show_reason, String iconN, String backgroundColor,
                        String fontColor) {
        this.display_query = display_query;
        this.query = query;
        this.bucket = bucket;
        this.url = url;
        this.type = type;
        this.show_reason = show_reason;
        // Weights are clamped to at least 1: weight 5 stays 5, while 0 or -3 both become 1.
        if (weight > 0) {
            this.weight = weight;
        } else {
            this.weight = 1;
        }
        // A style block is created even when all three style values are null, and then getBg and
        // getFontColor return null rather than an empty string.
        this.show_style_info = new ShowStyleInfo(iconN, backgroundColor, fontColor);
    }

    /**
     * Style block for one entry, parceled as three strings in the order icon, background color,
     * font color.
     */
    public static class ShowStyleInfo implements Parcelable {
        public String icon_n;
        public String background_color;
        public String font_color;

        public ShowStyleInfo() {
        }

        @Override
        public String toString() {
            return "ShowStyleInfo{" +
                    "icon_n='" + this.icon_n + '\'' +
                    ", background_color='" + this.background_color + '\'' +
                    ", font_color='" + this.font_color + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.icon_n);
            dest.writeString(this.background_color);
            dest.writeString(this.font_color);
        }

        public ShowStyleInfo(String iconN, String backgroundColor, String fontColor) {
            this.icon_n = iconN;
            this.background_color = backgroundColor;
            this.font_color = fontColor;
        }

        /**
         * Reads the three strings back in the order writeToParcel wrote them.
         */
        protected ShowStyleInfo(Parcel in) {
            this.icon_n = in.readString();
            this.background_color = in.readString();
            this.font_color = in.readString();
        }

        public static final Creator<ShowStyleInfo> CREATOR = new Creator<ShowStyleInfo>() {
            @Override
            public ShowStyleInfo createFromParcel(Parcel source) {
                return new ShowStyleInfo(source);
            }

            @Override
            public ShowStyleInfo[] newArray(int size) {
                return new ShowStyleInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.query);
        dest.writeString(this.display_query);
        dest.writeString(this.url);
        dest.writeInt(this.weight);
        dest.writeString(this.type);
        dest.writeString(this.bucket);
        dest.writeString(this.show_reason);
        // writeParcelable stores the class name before the data and accepts a null style, which
        // readParcelable gives back as null.
        dest.writeParcelable(this.show_style_info, flags);
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; any mismatch shifts every
     * later value.
     */
    protected DefaultQuery(Parcel in) {
        this.query = in.readString();
        this.display_query = in.readString();
        this.url = in.readString();
        this.weight = in.readInt();
        this.type = in.readString();
        this.bucket = in.readString();
        this.show_reason = in.readString();
        // The nested class's loader is passed so the style block's class can be found while
        // unmarshalling.
        this.show_style_info = in.readParcelable(ShowStyleInfo.class.getClassLoader());
    }

    public static final Creator<DefaultQuery> CREATOR = new Creator<DefaultQuery>() {
        @Override
        public DefaultQuery createFromParcel(Parcel source) {
            return new DefaultQuery(source);
        }

        @Override
        public DefaultQuery[] newArray(int size) {
            return new DefaultQuery[size];
        }
    };
}
