/*
 * Builds the CSS details for a card exception. Chained setters record the theme name, version and
 * source, and a style given as a StyleSet, as text or as JSON. When a detail is needed, getDetail
 * turns these into a CssInfo, creating it once and then returning the same object. Setters called
 * after the first getDetail or buildDetail therefore do not change the detail that is returned.
 */
package org.velreren.basecard.v3.exception;

import org.json.JSONObject;
import org.velreren.basecard.v3.exception.detail.CssInfo;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecore.exception.QYExceptionMessageBuilder;

public class CardV3CssExceptionBuilder extends QYExceptionMessageBuilder {

    /**
     * Cached result of getDetail. It stays null until the first call and is reused afterwards.
     */
    protected CssInfo mCssInfo;

    protected String mThemeName;
    protected String mThemeVersion;
    protected String mThemeFrom;

    protected String mCssName;

    protected JSONObject mStyleJson;
    protected String mStyleText;
    protected StyleSet mStyleSet;

    public CardV3CssExceptionBuilder() {
        super();
        mModule = "card_v3";
    }

    public CardV3CssExceptionBuilder(String module) {
        super();
        mModule = module;
    }

    @Override
    public QYExceptionMessageBuilder setTag(String tag) {
        return super.setTag(tag);
    }

    /**
     * This and the JSON overload share mCssName, so a later call with either form overwrites the
     * name. If both a text and a JSON style are stored, getDetail uses only the text.
     */
    public CardV3CssExceptionBuilder setStyle(String cssName, String style) {
        mCssName = cssName;
        mStyleText = style;
        return this;
    }

    public CardV3CssExceptionBuilder setStyle(String cssName, JSONObject style) {
        mCssName = cssName;
        mStyleJson = style;
        return this;
    }

    public CardV3CssExceptionBuilder setStyleSet(StyleSet styleSet) {
        mStyleSet = styleSet;
        return this;
    }

    public CardV3CssExceptionBuilder setThemeName(String themeName) {
        mThemeName = themeName;
        return this;
    }

    public CardV3CssExceptionBuilder setThemeVersion(String themeVersion) {
        mThemeVersion = themeVersion;
        return this;
    }

    public CardV3CssExceptionBuilder setThemeFrom(String themeFrom) {
        mThemeFrom = themeFrom;
        return this;
    }

    public String getTag() {
        return mTag;
    }

    @Override
    protected CssInfo buildDetail() {
        // Delegates to getDetail, so the base builder and outside callers receive the same cached
        // CssInfo.
        return getDetail();
    }

    public CssInfo getDetail() {
        if (null == mCssInfo) {
            // The detail is created from the base builder's description as it stands at this first
            // call.
            mCssInfo = new CssInfo(mDesc);
            mCssInfo.setThemeName(mThemeName).setThemeVersion(mThemeVersion).setThemeFrom(mThemeFrom);
            // Only one style source is copied, in order of priority. For example, with a StyleSet
            // and style text both set, only the StyleSet reaches the CssInfo.
            if (null != mStyleSet) {
                mCssInfo.setStyleSet(mStyleSet);
            } else if (null != mStyleText) {
                mCssInfo.setStyle(mCssName, mStyleText);
            } else if (null != mStyleJson) {
                mCssInfo.setStyle(mCssName, mStyleJson);
            }
        }
        return mCssInfo;
    }

}
