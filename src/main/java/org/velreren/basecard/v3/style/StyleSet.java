/*
 * Holds one CSS rule: its id, name, raw text and version, hashes of its owning theme, and one
 * typed attribute object per supported property, each with a plain getter and setter where null
 * means unset. Themes cache a set by name and by id. validId and same decide identity, and the
 * update and app-cache flags let themes track refresh and sharing. Cloning is shallow, so a clone
 * shares its attribute objects with its source.
 */
package org.velreren.basecard.v3.style;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;

import org.velreren.basecard.v3.style.attribute.Align;
import org.velreren.basecard.v3.style.attribute.BackgroundColor;
import org.velreren.basecard.v3.style.attribute.BackgroundPressedColor;
import org.velreren.basecard.v3.style.attribute.BackgroundPressedRippleColor;
import org.velreren.basecard.v3.style.attribute.BackgroundSelectedColor;
import org.velreren.basecard.v3.style.attribute.BorderColor;
import org.velreren.basecard.v3.style.attribute.BorderLine;
import org.velreren.basecard.v3.style.attribute.BorderRadius;
import org.velreren.basecard.v3.style.attribute.BorderWidth;
import org.velreren.basecard.v3.style.attribute.Color;
import org.velreren.basecard.v3.style.attribute.FontColor;
import org.velreren.basecard.v3.style.attribute.FontFamily;
import org.velreren.basecard.v3.style.attribute.FontSize;
import org.velreren.basecard.v3.style.attribute.FontStyle;
import org.velreren.basecard.v3.style.attribute.FontWeight;
import org.velreren.basecard.v3.style.attribute.Height;
import org.velreren.basecard.v3.style.attribute.ImageScaleType;
import org.velreren.basecard.v3.style.attribute.IncludeFontPadding;
import org.velreren.basecard.v3.style.attribute.InnerAlign;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.attribute.MaxWidth;
import org.velreren.basecard.v3.style.attribute.MinWidth;
import org.velreren.basecard.v3.style.attribute.Padding;
import org.velreren.basecard.v3.style.attribute.PressBorderColor;
import org.velreren.basecard.v3.style.attribute.PressBorderRadius;
import org.velreren.basecard.v3.style.attribute.PressBorderWidth;
import org.velreren.basecard.v3.style.attribute.PressedColor;
import org.velreren.basecard.v3.style.attribute.SelectedColor;
import org.velreren.basecard.v3.style.attribute.TextAlign;
import org.velreren.basecard.v3.style.attribute.TextDecoration;
import org.velreren.basecard.v3.style.attribute.TextLineSpace;
import org.velreren.basecard.v3.style.attribute.TextLines;
import org.velreren.basecard.v3.style.attribute.TextMaxLines;
import org.velreren.basecard.v3.style.attribute.Width;

/**
 * A collection of set of Style in Css, each style kept as an attribute with its accessors.
 */
public class StyleSet implements Serializable, Cloneable, ICss {

    /**
     * The fixed value keeps serialized instances readable across builds; changing it makes earlier
     * serialized sets fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Only values above zero count as ids. The default 0 means no id, so AppTheme and PartTheme
     * find such a set only by name.
     */
    protected int mCssId;
    protected String mCssName;
    protected String mCssText;
    /**
     * validVersion treats 0 or below, including the default, as having no version.
     */
    protected int mCssVersion;
    /**
     * Set from outside through setThemeVersionHash and setThemeNameHash; this class only stores
     * and returns these hashes and never compares them.
     */
    protected int mThemeVersionHash;
    protected int mThemeNameHash;

    /**
     * update flags; neverUpdate blocks shouldUpdate.
     */
    private boolean shouldUpdate, neverUpdate;
    /** for performance. It's the sign for if the StyleSet is cached in appTheme. */
    private transient volatile boolean mCached;

    /** align style. */
    private Align mAlign;
    /** backgroundColor style. */
    private BackgroundColor mBackgroundColor;
    /** backgroundColor when in pressing. */
    private BackgroundPressedColor mBackgroundPressColor;
    /** ripple background color. */
    private BackgroundPressedRippleColor mBackgroundPressRippleColor;
    /** backgroundColor when in selecting status. */
    private BackgroundSelectedColor mBackgroundSelectedColor;
    /** border color style. */
    private BorderColor mBorderColor;
    /** border line style. */
    private BorderLine mBorderLine;
    /** border-radius style. */
    private BorderRadius mBorderRadius;
    /** border-width style. */
    private BorderWidth mBorderWidth;
    /** border color style on pressing. */
    private PressBorderColor mPressBorderColor;
    /** border radius style on pressing. */
    private PressBorderRadius mPressBorderRadius;
    /** border width style on pressing. */
    private PressBorderWidth mPressBorderWidth;
    /** foreground color style. */
    private Color mColor;
    /** font color style. */
    private FontColor mFontColor;
    /** font family style. */
    private FontFamily mFontFamily;
    /** font size style. */
    private FontSize mFontSize;
    /** font style style. */
    private FontStyle mFontStyle;
    /** font weight style. */
    private FontWeight mFontWeight;
    /** height style. */
    private Height mHeight;
    /** includeFontPadding style. */
    private IncludeFontPadding mIncludeFontPadding;
    /** inner align style. */
    private InnerAlign mInnerAlign;
    /** margin style. */
    private Margin mMargin;
    /** maxWidth style. */
    private MaxWidth mMaxWidth;
    /** minWidth style. */
    private MinWidth mMinWidth;
    /** padding style. */
    private Padding mPadding;
    /** pressed color style. */
    private PressedColor mPressedColor;
    /** selected color style. */
    private SelectedColor mSelectedColor;
    /** textAlign style. */
    private TextAlign mTextAlign;
    /** text-decoration style. */
    private TextDecoration mTextDecoration;
    /** lines style. */
    private TextLines mTextLines;
    /** text-line-space style. */
    private TextLineSpace mTextLineSpace;
    /** text-max-line-nums style. */
    private TextMaxLines mTextMaxLines;
    /** box width style. */
    private Width mWidth;
    /**
     * Image scaling attribute; like every other attribute it stays null until its setter runs.
     */
    private ImageScaleType mImageScaleType;

    /**
     * The attribute getters return the stored object as is, or null when nothing was set, so
     * callers must handle null for every property.
     */
    public ImageScaleType getImageScaleType() {
        return mImageScaleType;
    }

    public void setImageScaleType(ImageScaleType imageScaleType) {
        mImageScaleType = imageScaleType;
    }

    public MaxWidth getMaxWidth() {
        return mMaxWidth;
    }

    public MinWidth getMinWidth() {
        return mMinWidth;
    }

    public Padding getPadding() {
        return mPadding;
    }

    public PressedColor getPressedColor() {
        return mPressedColor;
    }

    public SelectedColor getSelectedColor() {
        return mSelectedColor;
    }

    public TextAlign getTextAlign() {
        return mTextAlign;
    }

    public TextDecoration getTextDecoration() {
        return mTextDecoration;
    }

    public TextLines getTextLines() {
        return mTextLines;
    }

    public TextLineSpace getTextLineSpace() {
        return mTextLineSpace;
    }

    public TextMaxLines getTextMaxLines() {
        return mTextMaxLines;
    }

    public Width getWidth() {
        return mWidth;
    }

    /**
     * The setters store the reference without a copy or a check. A null argument clears the
     * attribute, and a shared attribute object that is changed later changes this style too.
     */
    public void setMaxWidth(MaxWidth maxWidth) {this.mMaxWidth = maxWidth;}

    public void setMinWidth(MinWidth minWidth) {this.mMinWidth = minWidth;}

    public void setPadding(Padding padding) {this.mPadding = padding;}

    public void setPressedColor(PressedColor pressedColor) {this.mPressedColor = pressedColor;}

    public void setSelectedColor(SelectedColor selectedColor) {this.mSelectedColor = selectedColor;}

    public void setTextAlign(TextAlign textAlign) {this.mTextAlign = textAlign;}

    public void setTextDecoration(TextDecoration textDecoration) {this.mTextDecoration = textDecoration;}

    public void setTextLines(TextLines textLines) {this.mTextLines = textLines;}

    public void setTextLineSpace(TextLineSpace textLineSpace) {this.mTextLineSpace = textLineSpace;}

    public void setTextMaxLines(TextMaxLines textMaxLines) {this.mTextMaxLines = textMaxLines;}

    public void setWidth(Width width) {this.mWidth = width;}

    public void setAlign(Align align) {
        mAlign = align;
    }

    public void setBackgroundColor(BackgroundColor backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    /**
     * The method says "Pressed" but the field is mBackgroundPressColor; getBackgroundPressedColor
     * reads that same field.
     */
    public void setBackgroundPressedColor(BackgroundPressedColor backgroundPressedColor) {
        mBackgroundPressColor = backgroundPressedColor;
    }

    public void setBackgroundPressedRippleColor(BackgroundPressedRippleColor backgroundPressedRippleColor) {
        this.mBackgroundPressRippleColor = backgroundPressedRippleColor;
    }

    public void setBackgroundSelectedColor(BackgroundSelectedColor backgroundSelectedColor) {
        this.mBackgroundSelectedColor = backgroundSelectedColor;
    }

    public void setBorderColor(BorderColor borderColor) {
        mBorderColor = borderColor;
    }

    public void setBorderLine(BorderLine borderLine) {
        mBorderLine = borderLine;
    }

    public void setBorderRadius(BorderRadius borderRadius) {this.mBorderRadius = borderRadius;}

    public void setBorderWidth(BorderWidth borderWidth) {this.mBorderWidth = borderWidth;}

    public void setPressBorderColor(PressBorderColor pressBorderColor) {this.mPressBorderColor = pressBorderColor;}

    public void setPressBorderRadius(PressBorderRadius pressBorderRadius) {this.mPressBorderRadius = pressBorderRadius;}

    public void setPressBorderWidth(PressBorderWidth pressBorderWidth) {this.mPressBorderWidth = pressBorderWidth;}

    public void setColor(Color color) {
        mColor = color;
    }

    public void setFontColor(FontColor fontColor) {
        this.mFontColor = fontColor;
    }

    public void setFontFamily(FontFamily fontFamily) {this.mFontFamily = fontFamily;}

    public void setFontSize(FontSize fontSize) {this.mFontSize = fontSize;}

    public void setFontStyle(FontStyle fontStyle) {this.mFontStyle = fontStyle;}

    public void setFontWeight(FontWeight fontWeight) {this.mFontWeight = fontWeight;}

    public void setHeight(Height height) {
        this.mHeight = height;
    }

    public void setIncludeFontPadding(IncludeFontPadding includeFontPadding) {this.mIncludeFontPadding = includeFontPadding;}

    public void setInnerAlign(InnerAlign innerAlign) {this.mInnerAlign = innerAlign;}

    public void setMargin(Margin margin) {
        this.mMargin = margin;
    }

    public Align getAlign() {
        return mAlign;
    }

    public BackgroundColor getBackgroundColor() {
        return mBackgroundColor;
    }

    public BackgroundPressedColor getBackgroundPressedColor() {
        return mBackgroundPressColor;
    }

    public BackgroundPressedRippleColor getBackgroundPressedRippleColor() {
        return mBackgroundPressRippleColor;
    }

    public BackgroundSelectedColor getBackgroundSelectedColor() {
        return mBackgroundSelectedColor;
    }

    public BorderColor getBorderColor() {
        return mBorderColor;
    }

    public BorderLine getBorderLine() {
        return mBorderLine;
    }

    public BorderRadius getBorderRadius() {
        return mBorderRadius;
    }

    public BorderWidth getBorderWidth() {
        return mBorderWidth;
    }

    public PressBorderColor getPressBorderColor() {
        return mPressBorderColor;
    }

    public PressBorderRadius getPressBorderRadius() {
        return mPressBorderRadius;
    }

    public PressBorderWidth getPressBorderWidth() {
        return mPressBorderWidth;
    }

    public Color getColor() {
        return mColor;
    }

    public FontColor getFontColor() {
        return mFontColor;
    }

    public FontFamily getFontFamily() {
        return mFontFamily;
    }

    public FontSize getFontSize() {
        return mFontSize;
    }

    public FontStyle getFontStyle() {
        return mFontStyle;
    }

    public FontWeight getFontWeight() {
        return mFontWeight;
    }

    public Height getHeight() {
        return mHeight;
    }

    public IncludeFontPadding getIncludeFontPadding() {
        return mIncludeFontPadding;
    }

    public InnerAlign getInnerAlign() {
        return mInnerAlign;
    }

    public Margin getMargin() {
        return mMargin;
    }

    /**
     * Only the name and text are set. Id and version stay 0, so validId() and validVersion() are
     * false until positive values are given.
     */
    public StyleSet(String name, String text) {
        mCssName = name;
        mCssText = text;
    }

    public int getId() {
        return mCssId;
    }

    public int getVersion() {
        return mCssVersion;
    }

    /**
     * Any int is accepted. setId(-1) or setId(0) leaves validId() false, so both themes' id
     * lookups and putStyleSet's id cache never match this set by id.
     */
    public void setId(int cssId) {mCssId = cssId;}

    public void setVersion(int cssVersion) {mCssVersion = cssVersion;}

    public void setThemeVersionHash(int themeVersionHash) {mThemeVersionHash = themeVersionHash;}

    public void setThemeNameHash(int themeNameHash) {mThemeNameHash = themeNameHash;}

    public int getThemeNameHash() {return mThemeNameHash;}

    public int getThemeVersionHash() {return mThemeVersionHash;}

    @Override
    public String getCssName() {
        return mCssName;
    }

    public String getCssText() {return mCssText;}

    /**
     * Replaces only the raw text; attribute objects already set are not derived again from it
     * here.
     */
    public void setCssText(String cssText) {mCssText = cssText;}

    /**
     * True only after update() has run and neverUpdate() has not. For example, update() followed
     * by neverUpdate() gives false, and so does the reverse order, so neverUpdate always wins.
     */
    public boolean shouldUpdate() {return shouldUpdate && !neverUpdate;}

    /**
     * One-way: nothing in this class clears neverUpdate or resets shouldUpdate, so once called,
     * shouldUpdate() stays false.
     */
    public void neverUpdate() {neverUpdate = true;}

    /**
     * Marks this StyleSet for update unless updating is disabled.
     */
    final void update(@NonNull StyleSet styleSet) {
        // The argument is never read; only this set's flag changes, and the call has no effect
        // after neverUpdate(). Being package-private, it is called only from within the style
        // package.
        if (!neverUpdate) {
            shouldUpdate = true;
        }
    }

    /**
     * Matches on equal ids when this id is positive, or otherwise on equal non-empty names. Ids 7
     * and 7 match whatever the names are; ids 7 and 8 with names "a" and "a" still match by name.
     * A null or empty name here never matches by name, and a null argument gives false.
     */
    public boolean same(StyleSet styleSet) {
        return styleSet != null && ((validId() && mCssId == styleSet.getId())
                || (!TextUtils.isEmpty(mCssName) && TextUtils.equals(mCssName, styleSet.getCssName())));
    }

    public boolean validVersion() {return mCssVersion > 0;}

    /**
     * mCached is volatile, so a flag set by onAppCache on one thread is seen by readers on other
     * threads. It is also transient, so a deserialized copy starts as not cached.
     */
    public final boolean appCached() {return mCached;}

    /**
     * Package-private and one-way; AppTheme.putStyleSet calls it after caching the set.
     */
    void onAppCache() {mCached = true;}

    public boolean validId() {return validId(mCssId);}

    /**
     * The single id rule shared by AppTheme and PartTheme lookups and by validId(): only positive
     * values pass.
     */
    public static boolean validId(int id) {return id > 0;}

    /**
     * A shallow copy through Object.clone. Attribute objects are shared with the source, and
     * mCached is copied too, since transient affects only serialization.
     */
    @Override
    public StyleSet clone() throws CloneNotSupportedException {
        return (StyleSet) super.clone();
    }

    /**
     * Keeps the id, text, version, hashes and attributes and changes only the name. same()
     * therefore still matches the source by id when that id is positive.
     */
    public StyleSet clone(String name) throws CloneNotSupportedException {
        StyleSet clone = clone();
        clone.mCssName = name;
        return clone;
    }

}
