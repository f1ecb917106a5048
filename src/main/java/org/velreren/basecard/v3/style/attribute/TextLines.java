/*
 * Represents a line count for text, held as an Integer that StringUtils.parseInt produces. A
 * shared parser pools instances, builds them from a CSS name and value, and stores each on a
 * StyleSet as its text lines.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;
import org.velreren.basecore.utils.StringUtils;

/**
 * 文字行数
 */

public class TextLines extends AbsStyle<Integer> implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Static, concurrent and private; all callers share it, and it is not serialized with
     * instances.
     */
    private static final ConcurrentHashMap<String, TextLines> TEXTLINESPOOL = new ConcurrentHashMap<>(8);

    public TextLines(String cssName, String cssValue) {
        super(cssName, cssValue);
    }

    @Override
    protected Integer parse(String value) {
        return StringUtils.parseInt(value);
    }

    /**
     * Only a count of at least one counts as valid. For example, "0" parses to 0 and is rejected,
     * and a null result is rejected too.
     */
    @Override
    public boolean valid() {
        return mAttribute != null && mAttribute >= 1;
    }

    /**
     * Returns the one shared parser.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<TextLines> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, TextLines> getPool() {
            return TEXTLINESPOOL;
        }

        @Override
        protected @NonNull
        TextLines newInstance(@NonNull String cssName, @NonNull String cssValue) {
            return new TextLines(cssName, cssValue);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet styleSet, @NonNull TextLines obj) {
            // Stores the object through the StyleSet's text-lines setter.
            styleSet.setTextLines(obj);
        }
    }
}
