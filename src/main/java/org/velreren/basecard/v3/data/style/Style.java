/*
 * Holds raw style attribute strings for a card element, one public field per attribute, and turns
 * them into a StyleSet. convert picks or creates the target StyleSet, then passes each non-null
 * field to its attribute parser under a hyphenated attribute key. The resulting StyleSet is kept
 * in a transient field and returned by getStyleSet. It is therefore neither Java-serialized nor
 * written to a Parcel; only the raw strings travel.
 */
package org.velreren.basecard.v3.data.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.Align;
import org.velreren.basecard.v3.style.attribute.BackgroundColor;
import org.velreren.basecard.v3.style.attribute.BorderRadius;
import org.velreren.basecard.v3.style.attribute.Color;
import org.velreren.basecard.v3.style.attribute.FontSize;
import org.velreren.basecard.v3.style.attribute.FontStyle;
import org.velreren.basecard.v3.style.attribute.FontWeight;
import org.velreren.basecard.v3.style.attribute.Height;
import org.velreren.basecard.v3.style.attribute.InnerAlign;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.attribute.Padding;
import org.velreren.basecard.v3.style.attribute.TextLines;
import org.velreren.basecard.v3.style.attribute.Width;

public class Style implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Each field holds an unparsed attribute value. A null field is skipped by convert and written
     * to a Parcel as a null string.
     */
    public String width;
    public String align;
    public String height;
    public String color;
    public String background_color;
    public String inner_align;
    public String margin;
    public String font_size;
    public String padding;
    public String text_lines;
    public String border_radius;
    public String font_weight;
    public String font_style;


    /**
     * Set only by convert, so it is null before the first call and after restoring from a Parcel
     * or from Java serialization.
     */
    private transient StyleSet styleSet;
    /**
     * Fills the given StyleSet with parsed attributes, or builds a new one named by getStyleName
     * when null is passed. Either way, the instance used is remembered for getStyleSet, and a
     * later call with another set replaces it.
     */
    public void convert(StyleSet styleSet) {
        if (styleSet == null) {
            styleSet = new StyleSet(getStyleName(), "");
        }
        this.styleSet = styleSet;
        // A parser is called only when its field is non-null, so an absent attribute never reaches
        // the set.
        if (width != null) {
            Width.obtainParser().parse(styleSet, "width", width);
        }
        if (align != null) {
            Align.obtainParser().parse(styleSet, "align", align);
        }
        if (height != null) {
            Height.obtainParser().parse(styleSet, "height", height);
        }
        if (color != null) {
            Color.obtainParser().parse(styleSet, "color", color);
        }
        if (background_color != null) {
            // Parser keys differ from the field names: underscores become hyphens, so
            // background_color is parsed under background-color.
            BackgroundColor.obtainParser().parse(styleSet, "background-color", background_color);
        }
        if (inner_align != null) {
            InnerAlign.obtainParser().parse(styleSet, "inner-align", inner_align);
        }
        if (margin != null) {
            Margin.obtainParser().parse(styleSet, "margin", margin);
        }
        if (font_size != null) {
            FontSize.obtainParser().parse(styleSet, "font-size", font_size);
        }
        if (padding != null) {
            Padding.obtainParser().parse(styleSet, "padding", padding);
        }
        if (text_lines != null) {
            TextLines.obtainParser().parse(styleSet, "text-lines", text_lines);
        }
        if (border_radius != null) {
            BorderRadius.obtainParser().parse(styleSet, "border-radius", border_radius);
        }
        if (font_weight != null) {
            FontWeight.obtainParser().parse(styleSet, "font-weight", font_weight);
        }
        if (font_style != null) {
            FontStyle.obtainParser().parse(styleSet, "font-style", font_style);
        }
    }
    public StyleSet getStyleSet() {
        return styleSet;
    }

    /**
     * Built from hashCode, which Style does not override, so each object gets a name such as
     * mark_attr_ followed by its identity hash.
     */
    public String getStyleName() {
        return "mark_attr_" + hashCode();
    }

    @Override
    public String toString() {
        return "Attribute{" +
                "width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", color='" + color + '\'' +
                ", background_color='" + background_color + '\'' +
                ", inner_align='" + inner_align + '\'' +
                ", margin='" + margin + '\'' +
                ", font_size='" + font_size + '\'' +
                ", padding='" + padding + '\'' +
                ", text_lines='" + text_lines + '\'' +
                ", font_weight='" + font_weight + '\'' +
                ", font_style='" + font_style + '\'' +
                ", border_radius='" + border_radius + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field.
        dest.writeString(this.width);
        dest.writeString(this.align);
        dest.writeString(this.height);
        dest.writeString(this.color);
        dest.writeString(this.background_color);
        dest.writeString(this.inner_align);
        dest.writeString(this.margin);
        dest.writeString(this.font_size);
        dest.writeString(this.padding);
        dest.writeString(this.text_lines);
        dest.writeString(this.border_radius);
        dest.writeString(this.font_weight);
        dest.writeString(this.font_style);
    }

    public Style() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. styleSet is not parcelled, so a
     * restored Style returns null from getStyleSet until convert is called.
     */
    protected Style(Parcel in) {
        this.width = in.readString();
        this.align = in.readString();
        this.height = in.readString();
        this.color = in.readString();
        this.background_color = in.readString();
        this.inner_align = in.readString();
        this.margin = in.readString();
        this.font_size = in.readString();
        this.padding = in.readString();
        this.text_lines = in.readString();
        this.border_radius = in.readString();
        this.font_weight = in.readString();
        this.font_style = in.readString();
    }

    /**
     * Lets Android rebuild single Style objects and Style arrays from a Parcel.
     */
    public static final Parcelable.Creator<Style> CREATOR = new Parcelable.Creator<Style>() {
        @Override
        public Style createFromParcel(Parcel source) {
            return new Style(source);
        }

        @Override
        public Style[] newArray(int size) {
            return new Style[size];
        }
    };
}
