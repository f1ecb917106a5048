/*
 * Represents the text alignment, reusing Align's parsing. A single shared parser gives
 * AbsAttributeParser a pool map, a factory that builds a TextAlign from a CSS name and value, and
 * a hook that stores the result on a StyleSet as its text alignment.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

public class TextAlign extends Align implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A protected, static, concurrent map with a small initial capacity; subclasses in the package
     * can reach it, and it is not serialized with instances.
     */
    protected static final ConcurrentHashMap<String, TextAlign> TEXTALIGNPOOL = new ConcurrentHashMap<>(8);

    public TextAlign(String cssName, String cssValue) {
        super(cssName, cssValue);
    }

    /**
     * Returns the same parser each time, created once when the nested class loads.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<TextAlign> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, TextAlign> getPool() {
            return TEXTALIGNPOOL;
        }

        @Override
        protected @NonNull TextAlign newInstance(@NonNull String cssName,
                                                 @NonNull String cssValue) {
            return new TextAlign(cssName, cssValue);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet styleSet, @NonNull TextAlign obj) {
            // Hands the parsed object to the StyleSet's text-align setter.
            styleSet.setTextAlign(obj);
        }
    }
}
