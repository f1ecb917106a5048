/*
 * Runs a CssTokener over CSS text and acts as its listener, turning each class block into a
 * StyleSet whose attributes CssUtils parses. Each finished set goes into a theme: either the one
 * passed in, or the ThemeCenter theme for the built-in layout name, taken on the first finished
 * block. When recording is on, each block's end offset is collected for getIndexerList.
 */
package org.velreren.basecard.v3.style.parser;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.ThemeCenter;
import org.velreren.basecard.v3.utils.CssUtils;

public class CssParser implements ICssTakeListener {
    protected String mCssText;
    protected boolean mRecordIndex = true;
    protected Theme mResultTheme;
    protected List<Integer> mIndexerList;
    public CssParser(String cssText) {
        mCssText = cssText;
    }

    // parsed style sets are added to the given theme
    public CssParser(String cssText, Theme totalCss) {
        this(cssText);
        this.mResultTheme = totalCss;
    }

    /**
     * Takes effect only if set before parse, because offsets are recorded while tokenizing.
     */
    public void recordIndex(boolean record) {
        mRecordIndex = record;
    }

    public Theme parse() {
        Theme theme = null;
        CssTokener tokener = new CssTokener(mCssText);
        tokener.setCssTakeListener(this);
        try {
            tokener.start();
            // Stays null if no block finished and no theme was passed in.
            theme = mResultTheme;
        } catch (Exception e) {
            // Debug mode fails loudly; otherwise the error is logged and null is returned.
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            }
            CardLog.e("CssParser.parse", e);
        }
        return theme;
    }

    public List<Integer> getIndexerList() {
        return mIndexerList;
    }

    @Override
    public StyleSet onCssClassTakeStart(String className) {
        // Returning null for an empty name makes the attribute and end callbacks skip that block.
        return !TextUtils.isEmpty(className) ? new StyleSet(className, null) : null;
    }

    @Override
    public void onCssAttributeTake(StyleSet ss, String key, String value) {
        if (ss != null) {
            CssUtils.parseAttribute(ss, key, value);
        }
    }

    @Override
    public void onCssClassTakeEnd(StyleSet ss, int from, int end) {
        if (ss != null) {
            if (mResultTheme == null) {
                Theme theme = ThemeCenter.getInstance().getTheme(LayoutLoader.getBuiltInLayoutName());
                mResultTheme = theme;
            }
            mResultTheme.putStyleSet(ss);
            // Only the end offset is stored, and the list stays null until the first recorded
            // block.
            if (mRecordIndex && from >= 0 && end > from) {
                if (mIndexerList == null) {
                    mIndexerList = new LinkedList<>();
                }
                mIndexerList.add(end);
            }
        }
    }
}
