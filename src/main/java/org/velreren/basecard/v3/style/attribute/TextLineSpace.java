/*
 * Represents the extra space between lines of text, reusing Size's parsing. One shared parser
 * gives AbsAttributeParser a pool map, a factory for new TextLineSpace objects from a CSS name and
 * value, and a hook that stores the result on a StyleSet as its line spacing.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * 文字行间距
 */
public class TextLineSpace extends Size implements Serializable {

    /**
     * Protected, static and non-final; the concurrent map is shared by all threads and is not part
     * of a serialized instance.
     */
    protected static Map<String, TextLineSpace> TEXTLINESPACEPOOL = new ConcurrentHashMap<>(8);

    public TextLineSpace(String cssName, String cssValue) {
        super(cssName, cssValue);
    }

    /**
     * Always returns the parser built once, when the nested class loads.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<TextLineSpace> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, TextLineSpace> getPool() {
            return TEXTLINESPACEPOOL;
        }

        @Override
        protected @NonNull
        TextLineSpace newInstance(@NonNull String cssName, @NonNull String cssValue) {
            return new TextLineSpace(cssName, cssValue);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet styleSet, @NonNull TextLineSpace obj) {
            // Stores the object as the StyleSet's text line spacing.
            styleSet.setTextLineSpace(obj);
        }
    }
}
