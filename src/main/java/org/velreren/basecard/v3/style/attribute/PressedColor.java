/*
 * Represents the colour shown while an element is pressed, using Color's parsing. The shared
 * parser gives AbsAttributeParser a pool map, a factory that builds a PressedColor from a CSS name
 * and value, and a hook that stores the result on a StyleSet as its pressed colour.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * 按压颜色
 */
public class PressedColor extends Color implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This class's own static, concurrent map; it is separate from SelectedColor's field of the
     * same name.
     */
    private static Map<String, PressedColor> COLORPOOL = new ConcurrentHashMap<>(32);

    public PressedColor(String cssName, String cssValue) {
        super(cssName, cssValue);
    }

    /**
     * Returns one parser object, created once.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<PressedColor> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, PressedColor> getPool() {
            return COLORPOOL;
        }

        @Override
        protected @NonNull
        PressedColor newInstance(@NonNull String cssName, @NonNull String cssValue) {
            return new PressedColor(cssName, cssValue);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet styleSet, @NonNull PressedColor obj) {
            // Writes the parsed colour to the StyleSet's pressed-colour setter.
            styleSet.setPressedColor(obj);
        }
    }
}
