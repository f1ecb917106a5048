/*
 * Element for an image: a URL, a Wi-Fi URL, an int n, a default-image int and a map of Mark
 * overlays. After parsing, a show_control ratio such as "16:9" fills in a missing width or height
 * on a private copy of the cached style set. The marks map is parcelled after the Element fields
 * as a count plus key/Mark pairs.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.style.attribute.Height;
import org.velreren.basecard.v3.style.attribute.Width;
import org.velreren.basecore.utils.StringUtils;

public class Image extends Element implements Parcelable, Serializable {
    public String url;
    @SerializedName("url_wifi")
    public String urlWifi;
    public int n;
    public Map<String, Mark> marks;
    public int default_image;

    @Override
    public void afterParser() {
        super.afterParser();
        if (show_control != null && show_control.ratio != null) {
            // Only a ratio that splits into exactly two parts is used. For example, "16:9" gives
            // ratio1 16 and ratio2 9, and a part that fails to parse gets the -1 default.
            String[] arr = show_control.ratio.split(":");
            if (arr.length == 2) {
                float ratio1 = StringUtils.parseFloat(arr[0], -1.0F);
                float ratio2 = StringUtils.parseFloat(arr[1], -1.0F);
                // Nothing happens unless a style set is already cached, for example by
                // preloadStyleSet before afterParser runs.
                if (itemStyleSet != null) {
                    try {
                        // Clones first so that the width and height added below stay on this image
                        // and do not alter the set it was taken from.
                        itemStyleSet = itemStyleSet.clone();
                    } catch (CloneNotSupportedException e) {
                        if (CardContext.isDebug()) {
                            throw new CardRuntimeException(e);
                        }
                    }
                    Width width = itemStyleSet.getWidth();
                    Height height = itemStyleSet.getHeight();
                    // Both parts must be positive. With 16:9, the width becomes about 177.8vw and
                    // the height 56.25vh, and each is added only where the style set has none.
                    if (ratio2 > 0 && ratio1 > 0) {
                        if (width == null) {
                            Width.obtainParser().parse(itemStyleSet,
                                    "width", String.valueOf(ratio1 / ratio2 * 100) + "vw");
                        }
                        if (height == null) {
                            Height.obtainParser().parse(itemStyleSet,
                                    "height", String.valueOf(ratio2 / ratio1 * 100) + "vh");
                        }
                    }
                    // Marks the copied set with neverUpdate even when no size was added.
                    itemStyleSet.neverUpdate();
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.urlWifi);
        dest.writeInt(this.n);
        // A null marks map is written as count 0 and read back as an empty map.
        if (this.marks == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(this.marks.size());
            for (Map.Entry<String, Mark> entry : this.marks.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
        dest.writeInt(this.default_image);
    }

    public Image() {
    }

    protected Image(Parcel in) {
        super(in);
        this.url = in.readString();
        this.urlWifi = in.readString();
        this.n = in.readInt();
        int marksSize = in.readInt();
        this.marks = new HashMap<String, Mark>(marksSize);
        for (int i = 0; i < marksSize; i++) {
            String key = in.readString();
            Mark value = in.readParcelable(Mark.class.getClassLoader());
            this.marks.put(key, value);
        }
        this.default_image = in.readInt();
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
