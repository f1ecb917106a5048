/*
 * Pressed-ripple background variant of Color. Its private singleton parser supplies a 32-slot
 * pool, builds BackgroundPressedRippleColor objects and stores them on a StyleSet with
 * setBackgroundPressedRippleColor.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

public class BackgroundPressedRippleColor extends Color implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 背景色池，控件使用相似的颜色值是一个常见的情况。
     */
    private static Map<String, BackgroundPressedRippleColor> COLORPOOL = new ConcurrentHashMap<>(32);

    /**
     * 构造函数
     *
     * @param themeName css名称
     * @param theValue  颜色的16进制值
     */
    public BackgroundPressedRippleColor(String themeName, String theValue) {
        // Parsing of the value is left entirely to Color.
        super(themeName, theValue);
    }

    /**
     * Returns the same Parser on every call. It is created when Parser is first loaded.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<BackgroundPressedRippleColor> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, BackgroundPressedRippleColor> getPool() {
            // Gives the parser this class's own 32-slot pool, kept apart from the other color
            // pools.
            return COLORPOOL;
        }

        @Override
        @NonNull
        protected BackgroundPressedRippleColor newInstance(@NonNull String name, @NonNull String value) {
            return new BackgroundPressedRippleColor(name, value);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet styles, @NonNull BackgroundPressedRippleColor attribute) {
            // Places the value only in StyleSet's pressed-ripple background slot.
            styles.setBackgroundPressedRippleColor(attribute);
        }
    }
}
