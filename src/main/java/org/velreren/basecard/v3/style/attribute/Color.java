/*
 * Color attribute. The text goes through ColorUtils.parseColor and is kept as a boxed integer. A
 * private singleton Parser ties the class to its own static pool and to StyleSet.setColor.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.utils.ColorUtils;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

public class Color extends AbsStyle<Integer> implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Private, so FontColor declares its own map of the same name instead of sharing this one.
     */
    private static Map<String, Color> COLORPOOL = new ConcurrentHashMap(32);

    public Color(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    protected Integer parse(String cssValue) {
        // The int result is autoboxed into the Integer attribute value.
        return ColorUtils.parseColor(cssValue);
    }

    private static class Parser extends AbsAttributeParser<Color> {
        static Color.Parser sParser = new Color.Parser();

        private Parser() {
        }

        protected Map<String, Color> getPool() {
            return Color.COLORPOOL;
        }

        @NonNull
        protected Color newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new Color(cssName, cssValueText);
        }

        protected void loadAttribute(@NonNull StyleSet set, @NonNull Color attribute) {
            set.setColor(attribute);
        }
    }

    /**
     * Returns the parser for plain Color, a different object from the one FontColor.obtainParser
     * returns.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }
}
