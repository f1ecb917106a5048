/*
 * Represents the colour used for the selected state, using Color's parsing. One shared parser
 * gives AbsAttributeParser a pool map, a factory for new SelectedColor objects from a CSS name and
 * value, and a hook that stores the result on a StyleSet as its selected colour.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * 选中颜色
 */
public class SelectedColor extends Color implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Private to this class and separate from PressedColor's map of the same name; static and
     * concurrent, and never part of a serialized instance.
     */
    private static Map<String, SelectedColor> COLORPOOL = new ConcurrentHashMap<>(32);

    public SelectedColor(String cssName, String cssValue) {
        super(cssName, cssValue);
    }

    /**
     * Returns the single parser built when the nested class loads.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<SelectedColor> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, SelectedColor> getPool() {
            return COLORPOOL;
        }

        @Override
        protected @NonNull
        SelectedColor newInstance(@NonNull String cssName, @NonNull String cssValue) {
            return new SelectedColor(cssName, cssValue);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet styleSet, @NonNull SelectedColor obj) {
            // Stores the colour as the StyleSet's selected colour.
            styleSet.setSelectedColor(obj);
        }
    }
}
