/*
 * Parses one partition's CSS text into StyleSets by acting as the tokener's callback. parse starts
 * a CssTokener with itself as listener. A class start creates a StyleSet, each attribute is
 * applied to it through CssUtils, and a class end appends it to mResultList. The result is null if
 * no class ended or the tokenizer threw.
 */
package org.velreren.basecard.v3.style.parser.partition;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.CssTokener;
import org.velreren.basecard.v3.style.parser.ICssTakeListener;
import org.velreren.basecard.v3.utils.CssUtils;

class CssPartitionParser implements ICssTakeListener {

    protected String mCssText;
    protected List<StyleSet> mResultList;

    public CssPartitionParser (String cssText) {
        mCssText = cssText;
    }

    public List<StyleSet> parse() {
        CssTokener tokener = new CssTokener(mCssText);
        tokener.setCssTakeListener(this);
        List<StyleSet> setList = null;
        try {
            tokener.start();
            setList = mResultList;
        } catch (Exception e) {
            // The error is logged only in debug builds. The method then returns null even if some
            // sets were already collected.
            if (CardContext.isDebug()) {
                CardLog.e("CssPartitionParser", e);
            }
        }

        return setList;
    }

    /* Implements ICssTakeListener */

    @Override
    public StyleSet onCssClassTakeStart(String styleName) {
        // An empty class name gives null, so the attribute and end callbacks for that class do
        // nothing.
        return TextUtils.isEmpty(styleName) ? null : new StyleSet(styleName, null);
    }

    @Override
    public void onCssAttributeTake(StyleSet styleSet, String key, String value) {
        if (styleSet != null) {
            CssUtils.parseAttribute(styleSet, key, value);
        }
    }

    @Override
    public void onCssClassTakeEnd(StyleSet styleSet, int start, int end) {
        if (styleSet != null) {
            // The list is created on the first completed class and stays null when none completes.
            if (mResultList == null) {
                mResultList = new LinkedList<>();
            }
            mResultList.add(styleSet);
        }
    }
}
