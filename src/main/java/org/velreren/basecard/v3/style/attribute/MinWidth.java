/*
 * Represents a minimum-width style value built on Size's parsing, with a single shared parser.
 * AbsAttributeParser receives the pool map, a factory for new MinWidth objects from a CSS name and
 * value, and a hook that sets the result on a StyleSet as its min width.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * 最小宽度
 */

public class MinWidth extends Size implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * One static concurrent map shared by all callers; being static, it is not part of a
     * serialized MinWidth.
     */
    private static final Map<String, MinWidth> MIN_WIDTH_POOL = new ConcurrentHashMap<>(8);

    public MinWidth(String cssName, String cssValue) {
        super(cssName, cssValue);
    }

    /**
     * Returns the one parser created when the nested class is first loaded.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<MinWidth> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, MinWidth> getPool() {
            return MIN_WIDTH_POOL;
        }

        @Override
        protected @NonNull
        MinWidth newInstance(@NonNull String cssName, @NonNull String cssValue) {
            return new MinWidth(cssName, cssValue);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet styleSet, @NonNull MinWidth obj) {
            // Stores the result on the StyleSet as its minimum width.
            styleSet.setMinWidth(obj);
        }
    }
}
