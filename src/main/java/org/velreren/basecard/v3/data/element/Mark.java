/*
 * Button subclass for a badge on an image, with text fields, an image, size strings, a type, text
 * colours and an effective flag. After parsing it settles icon_url from an explicit value, then
 * img, then a dynamic icon key. When no class name is given, it builds its icon and item style
 * sets from inline styles. Its Parcel data follows Button's, starting with icon_n.
 */
package org.velreren.basecard.v3.data.element;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecore.utils.StringUtils;

public class Mark extends Button implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    public static final String MARK_KEY_TL = "lu_mark";
    public static final String MARK_KEY_TR = "ru_mark";
    public static final String MARK_KEY_BR = "rd_mark";
    public static final String MARK_KEY_BL = "ld_mark";
    public static final String MARK_KEY_CT = "ct_mark";
    public static final String MARK_KEY_BB = "bt_mark";

    public String t;
    public String r_t;
    public String img;

    public String w;
    public String h;
    public int type;
    public String t_bg;
    public String t_color;

    /**
     * True for a new Mark; parcelled as a single byte, 1 or 0.
     */
    public boolean effective = true;

    public Mark() {
        super();
    }

    @Override
    public boolean isEmpty() {
        // Unlike Button, a Background whose getUrl is empty still counts as empty.
        return isEmptyText()
                && TextUtils.isEmpty(getIconUrl()) &&
                (background == null || TextUtils.isEmpty(background.getUrl()));
    }

    @Override
    public void afterParser() {
        // An icon_url that is already set wins; otherwise img is used. Only when img is empty is
        // the dynamic icon looked up by icon_n, and then only with a context and a non-empty
        // result.
        if (StringUtils.isEmpty(icon_url)) {
            if (StringUtils.isEmpty(img)) {
                if (!StringUtils.isEmpty(icon_n) && CardContext.getContext() != null) {
                    String icon = CardContext.getDynamicIcon(icon_n);
                    if (!StringUtils.isEmpty(icon)) {
                        icon_url = icon;
                    }
                }
            } else {
                icon_url = img;
            }
        }
        // Runs after icon_url is settled, so the parent's processing sees the resolved value.
        super.afterParser();
    }

    @Override
    protected void parserStyle() {
        // An inline icon_style is converted only when no icon style set exists and no icon_class
        // names one. The result is pinned with neverUpdate.
        if (iconStyleSet == null && icon_class == null && icon_style != null) {
            icon_style.convert(null);
            StyleSet styleSet = icon_style.getStyleSet();
            if (styleSet != null) {
                iconStyleSet = styleSet;
                iconStyleSet.neverUpdate();
            }
        }
        // Same rule for the item style. Because item_class is null here, the lookup in
        // Element.getStyleSet returns null and keeps this inline set.
        if (itemStyleSet == null && item_class == null && style != null) {
            style.convert(null);
            StyleSet styleSet = style.getStyleSet();
            if (styleSet != null) {
                itemStyleSet = styleSet;
                itemStyleSet.neverUpdate();
            }
        }
    }

    @Override
    public String getIconUrl() {
        return icon_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields after Button's must be read in this exact order by the Parcel constructor,
        // with icon_n first.
        super.writeToParcel(dest, flags);
        dest.writeString(this.icon_n);
        dest.writeString(this.t);
        dest.writeString(this.r_t);
        dest.writeString(this.img);
        dest.writeString(this.w);
        dest.writeString(this.h);
        dest.writeInt(this.type);
        dest.writeString(this.t_bg);
        dest.writeString(this.t_color);
        dest.writeByte(this.effective ? (byte) 1 : (byte) 0);
    }

    protected Mark(Parcel in) {
        super(in);
        this.icon_n = in.readString();
        this.t = in.readString();
        this.r_t = in.readString();
        this.img = in.readString();
        this.w = in.readString();
        this.h = in.readString();
        this.type = in.readInt();
        this.t_bg = in.readString();
        this.t_color = in.readString();
        this.effective = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Mark> CREATOR = new Parcelable.Creator<Mark>() {
        @Override
        public Mark createFromParcel(Parcel source) {
            return new Mark(source);
        }

        @Override
        public Mark[] newArray(int size) {
            return new Mark[size];
        }
    };
}
