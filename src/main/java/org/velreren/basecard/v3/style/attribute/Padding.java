/*
 * Represents padding as a four-sided Spacing parsed by Space. A name containing "-", such as
 * "padding-left", sets one side, and a plain name sets the whole box. The shared parser pools
 * instances, builds new ones from a CSS name and value, and writes each into a StyleSet as its
 * padding.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

public class Padding extends Space implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts with a capacity of 256, larger than most pools in this package; it is static and
     * concurrent, so all threads share it.
     */
    private static final ConcurrentHashMap<String, Padding> PADDINGPOOL = new ConcurrentHashMap<>(256);

    public Padding(String cssName, String cssValue) {
        super(cssName, cssValue);
    }

    /**
     * Same parser object on every call.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<Padding> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, Padding> getPool() {
            return PADDINGPOOL;
        }

        @Override
        protected @NonNull
        Padding newInstance(@NonNull String cssName, @NonNull String cssValue) {
            return new Padding(cssName, cssValue);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet styleSet, @NonNull Padding obj) {
            // Hands the parsed Padding to the StyleSet's padding setter.
            styleSet.setPadding(obj);
        }
    }
}
