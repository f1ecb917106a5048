/*
 * Represents a maximum-width style value whose parsing comes from Size, and exposes one shared
 * parser for it. The parser gives AbsAttributeParser three hooks: the pool map, a factory that
 * builds a MaxWidth from a CSS name and value, and a step that stores the result in a StyleSet as
 * its max width.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * 最大宽度
 */

public class MaxWidth extends Size implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Static, so every caller shares one pool and it is never written out with a serialized
     * instance; the concurrent map lets several threads use it.
     */
    private static final Map<String, MaxWidth> MAX_WIDTH_POOL = new ConcurrentHashMap<>(8);

    public MaxWidth(String cssName, String cssValue) {
        super(cssName, cssValue);
    }

    /**
     * Always returns the same parser instance, created once when the nested class loads.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<MaxWidth> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, MaxWidth> getPool() {
            return MAX_WIDTH_POOL;
        }

        @Override
        protected @NonNull
        MaxWidth newInstance(@NonNull String cssName, @NonNull String cssValue) {
            return new MaxWidth(cssName, cssValue);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet styleSet, @NonNull MaxWidth obj) {
            // Stores the parsed object on the StyleSet through its max-width setter.
            styleSet.setMaxWidth(obj);
        }
    }
}
