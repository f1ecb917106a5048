/*
 * Represents the maximum number of text lines as an Integer. The result is null unless the value
 * is a plain run of digits that fits an int. A shared parser pools instances, builds them from a
 * CSS name and value, and stores each on a StyleSet as its max lines.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * 文字最大行数
 */

public class TextMaxLines extends AbsStyle<Integer> implements Serializable {
    private static final String TAG = "TextMaxLines";
    private static final ConcurrentHashMap<String, TextMaxLines> TEXTMAXLINESPOOL = new ConcurrentHashMap<>(8);

    public TextMaxLines(String cssName, String cssValue) {
        super(cssName, cssValue);
    }

    /**
     * Only digit-only strings reach parseInt, so "-1" or "3px" give null. An empty string passes
     * isDigitsOnly, and a value such as "99999999999" overflows; in both cases parseInt throws,
     * the exception is logged, and the result is null.
     */
    @Override
    protected Integer parse(String value) {
        try{
            if (TextUtils.isDigitsOnly(value)) {
                return Integer.parseInt(value);
            }
        }catch (Exception e){
            CardLog.e(TAG, e);
        }

        return null;
    }

    /**
     * Valid only for a non-null count of one or more, so "0" parses but is rejected.
     */
    @Override
    public boolean valid() {
        return mAttribute != null && mAttribute >= 1;
    }

    /**
     * Returns the same parser instance each time.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<TextMaxLines> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, TextMaxLines> getPool() {
            return TEXTMAXLINESPOOL;
        }

        @Override
        protected @NonNull
        TextMaxLines newInstance(@NonNull String cssName, @NonNull String cssValue) {
            return new TextMaxLines(cssName, cssValue);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet styleSet, @NonNull TextMaxLines obj) {
            // Stores the object as the StyleSet's maximum line count.
            styleSet.setTextMaxLines(obj);
        }
    }
}
