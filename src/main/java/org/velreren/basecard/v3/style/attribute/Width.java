/*
 * Represents a width style value built on Size's parsing, with one shared parser.
 * AbsAttributeParser receives the pool map, a factory for new Width objects from a CSS name and
 * value, and a hook that stores the result on a StyleSet as its width.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

public class Width extends Size implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Static and non-final, with a capacity of 256; the concurrent map is shared across threads
     * and is not serialized with instances.
     */
    private static Map<String, Width> WIDTHPOOL = new ConcurrentHashMap<>(256);

    public Width(String cssName, String cssValue) {
        super(cssName, cssValue);
    }

    /**
     * Returns the single parser created when the nested class loads.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<Width> {
        protected static Parser sParser = new Parser();

        @Override
        protected Map<String, Width> getPool() {
            return WIDTHPOOL;
        }

        @Override
        protected @NonNull
        Width newInstance(String cssName, String cssValue) {
            return new Width(cssName, cssValue);
        }

        @Override
        protected void loadAttribute(StyleSet styleSet, Width obj) {
            // Writes the parsed Width to the StyleSet's width setter.
            styleSet.setWidth(obj);
        }
    }
}
