/*
 * Represents the border width for the pressed state, using BorderWidth's parsing. Its one shared
 * parser gives AbsAttributeParser a pool map, a factory for new instances from a CSS name and
 * value, and a hook that stores the result on a StyleSet as its pressed border width.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * 按压边框宽度
 */

public class PressBorderWidth extends BorderWidth implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Protected, static and non-final, so other code in the package can read it or replace it; the
     * concurrent map is shared by all threads.
     */
    protected static Map<String, PressBorderWidth> BORDERWIDTHRPOOL = new ConcurrentHashMap<String, PressBorderWidth>(32);

    public PressBorderWidth(String cssName, String cssValue) {
        super(cssName, cssValue);
    }

    /**
     * Always returns the parser created when the nested class loads.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<PressBorderWidth> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, PressBorderWidth> getPool() {
            return BORDERWIDTHRPOOL;
        }

        @Override
        protected @NonNull
        PressBorderWidth newInstance(@NonNull String cssName, @NonNull String cssValue) {
            return new PressBorderWidth(cssName, cssValue);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet styleSet, @NonNull PressBorderWidth obj) {
            // Stores the object in the StyleSet's pressed-border-width slot.
            styleSet.setPressBorderWidth(obj);
        }
    }
}
