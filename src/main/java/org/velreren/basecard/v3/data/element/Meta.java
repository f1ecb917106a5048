/*
 * Holds one text-and-icon element parsed from card JSON, whose text may also arrive as a list of
 * MetaSpan spans, together with an optional icon and two inline style overrides. After Gson fills
 * the fields, afterParser turns those overrides into style sets and may fill the icon URL from a
 * dynamic icon lookup keyed by icon_n. preloadStyleSet and getIconStyleSet resolve the icon's
 * style set from a theme using icon_class. The object also travels in Android parcels, where
 * writeToParcel and the Parcel constructor must keep one field order.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.style.Style;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.text.RichText;
import org.velreren.basecore.utils.StringUtils;

public class Meta extends Element implements Parcelable, Serializable {
    private static final long serialVersionUID = 1;
    public String text;
    public int icon_pos;
    public String extra_type;
    public String icon_class;
    /**
     * Gson reads this from either the "icon_n" or the "n" key, and the two Style fields below
     * likewise each accept a second key name.
     */
    @SerializedName(value = "icon_n", alternate = {"n"})
    public String icon_n;
    public Map<String, String> extra_attrs;
    @SerializedName("spans")
    public List<MetaSpan> metaSpanList;

    /**
     * Protected and reached through getIconUrl and setIconUrl; afterParser may fill it from the
     * dynamic icon lookup when parsing left it empty.
     */
    protected String icon_url;
    @SerializedName(value = "mark_show_control", alternate = {"style"})
    public Style style;

    @SerializedName(value = "icon_show_control", alternate = {"icon_style"})
    public Style icon_style;

    public transient RichText richText;

    /**
     * Cached icon style set, which parserStyle replaces when icon_style converts and
     * getIconStyleSet otherwise rebuilds from the theme.
     */
    transient StyleSet iconStyleSet;


    public Meta() {
    }

    /**
     * True only when text is null or empty and there are no spans, so a Meta with text "" but one
     * span does not have empty text.
     */
    public boolean isEmptyText() {
        return TextUtils.isEmpty(text) && CollectionUtils.isNullOrEmpty(metaSpanList);
    }

    /**
     * Also requires an empty icon URL: text "" with no spans but an icon URL gives isEmptyText
     * true and isEmpty false.
     */
    public boolean isEmpty() {
        return isEmptyText() && TextUtils.isEmpty(getIconUrl());
    }

    @Override
    public void preloadStyleSet(Theme theme) {
        super.preloadStyleSet(theme);
        iconStyleSet = obtainStyleSet(theme, icon_class);
    }

    public StyleSet getIconStyleSet(Theme theme) {
        // Rebuilds when nothing is cached or the cached set reports shouldUpdate; a null result
        // keeps the previous set, so the method can return an older set or null.
        if (iconStyleSet == null || iconStyleSet.shouldUpdate()) {
            StyleSet styleSet = obtainStyleSet(theme, icon_class);
            if (styleSet != null) {
                iconStyleSet = styleSet;
            }
        }
        return iconStyleSet;
    }

    @Override
    public void afterParser() {
        // Runs before super.afterParser, and the clones made in parserStyle start from whatever
        // iconStyleSet and itemStyleSet hold at this point, possibly null.
        parserStyle();
        // The dynamic icon is used only when no icon_url was parsed, icon_n is set and a card
        // context exists; an empty lookup result leaves icon_url empty.
        if (StringUtils.isEmpty(icon_url)&&!StringUtils.isEmpty(icon_n)&&CardContext.getContext()!=null){
            String dynamic_icon=CardContext.getDynamicIcon(icon_n);
            if (! StringUtils.isEmpty(dynamic_icon)){
                icon_url=dynamic_icon;
            }
        }
        super.afterParser();

        if (icon_class != null) {
            // Interning makes equal class names share one String instance across Meta objects.
            icon_class = icon_class.intern();
        }
    }

    public String getIconUrl() {
        return icon_url;
    }

    public void setIconUrl(String icon_url) {
        this.icon_url = icon_url;
    }

    protected void parserStyle() {
        if (icon_style != null) {
            // Starts from a copy of the current icon set renamed to the override's style name; if
            // nothing is cached or cloning throws, convert receives null.
            StyleSet cloneStyleSet = null;
            if (iconStyleSet != null) {
                try {
                    cloneStyleSet = (StyleSet) iconStyleSet.clone(icon_style.getStyleName());
                } catch (CloneNotSupportedException e) {
                }
            }
            icon_style.convert(cloneStyleSet);
            StyleSet styleSet = icon_style.getStyleSet();
            if (styleSet != null) {
                // The converted set replaces the cached one and is flagged with neverUpdate; a
                // null conversion result keeps the old set.
                iconStyleSet = styleSet;
                iconStyleSet.neverUpdate();
            }
        }
        // Same steps for the text style, using the itemStyleSet field inherited from Element.
        if (style != null) {
            StyleSet cloneStyleSet = null;
            if (itemStyleSet != null) {
                try {
                    cloneStyleSet = (StyleSet) itemStyleSet.clone(style.getStyleName());
                } catch (CloneNotSupportedException e) {
                }
            }
            style.convert(cloneStyleSet);
            StyleSet styleSet = style.getStyleSet();
            if (styleSet != null) {
                itemStyleSet = styleSet;
                itemStyleSet.neverUpdate();
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
        dest.writeString(this.extra_type);

        // extra_attrs goes out as a count followed by key and value string pairs, and a null map
        // is written as count 0.
        dest.writeInt(this.extra_attrs == null ? 0 : this.extra_attrs.size());
        if (this.extra_attrs != null) {
            for (Map.Entry<String, String> entry : this.extra_attrs.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeString(this.icon_class);
        dest.writeString(this.icon_url);
        dest.writeString(this.icon_n);
        dest.writeInt(this.icon_pos);
        // The transient richText and iconStyleSet are not written, so a receiver must rebuild
        // them.
        dest.writeTypedList(this.metaSpanList);
        dest.writeParcelable(this.style, flags);
        dest.writeParcelable(this.icon_style, flags);
    }

    protected Meta(Parcel in) {
        // Reads must follow the exact order of writeToParcel, starting with the Element part,
        // because a mismatch shifts every later field.
        super(in);
        this.text = in.readString();
        this.extra_type = in.readString();

        int extraAttrsSize = in.readInt();
        // The map is always created, so a null extra_attrs on the sending side arrives as an empty
        // HashMap.
        this.extra_attrs = new HashMap<String, String>(extraAttrsSize);
        for (int i = 0; i < extraAttrsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.extra_attrs.put(key, value);
        }
        this.icon_class = in.readString();
        this.icon_url = in.readString();
        this.icon_n=in.readString();
        this.icon_pos = in.readInt();
        this.metaSpanList = in.createTypedArrayList(MetaSpan.CREATOR);
        this.style = in.readParcelable(Style.class.getClassLoader());
        this.icon_style = in.readParcelable(Style.class.getClassLoader());
    }

    public static final Parcelable.Creator<Meta> CREATOR = new Parcelable.Creator<Meta>() {
        public Meta createFromParcel(Parcel source) {
            return new Meta(source);
        }

        public Meta[] newArray(int size) {
            return new Meta[size];
        }
    };
}
