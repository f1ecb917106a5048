/*
 * Represents the border colour for the pressed state, reusing BorderColor's parsing. Its shared
 * parser hands AbsAttributeParser a pool map, a factory for new instances from a CSS name and
 * value, and a hook that stores the result on a StyleSet as its pressed border colour.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * 按压边框颜色
 */

public class PressBorderColor extends BorderColor implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Private to this class, so it is a separate map from other classes' fields named COLORPOOL;
     * it is static and concurrent, and it is not serialized with instances.
     */
    private static Map<String, PressBorderColor> COLORPOOL = new ConcurrentHashMap<>(32);

    public PressBorderColor(String cssName, String cssValue) {
        super(cssName, cssValue);
    }

    /**
     * Returns the single parser built when the nested class loads.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<PressBorderColor> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, PressBorderColor> getPool() {
            return COLORPOOL;
        }

        @Override
        protected @NonNull
        PressBorderColor newInstance(@NonNull String cssName, @NonNull String cssValue) {
            return new PressBorderColor(cssName, cssValue);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet styleSet, @NonNull PressBorderColor obj) {
            // Writes the parsed value to the pressed-border-colour slot of the StyleSet.
            styleSet.setPressBorderColor(obj);
        }
    }
}
