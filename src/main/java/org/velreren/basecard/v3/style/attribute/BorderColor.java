/*
 * Border-color variant of Color. Its private singleton parser supplies a 32-slot pool, builds
 * BorderColor objects and stores them on a StyleSet with setBorderColor.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

public class BorderColor extends Color implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 边框线样式的实体颜色值池，控件使用相似的颜色值是很常见的。
     */
    private static Map<String, BorderColor> COLORPOOL = new ConcurrentHashMap<>(32);

    /**
     * 构造函数
     *
     * @param themeName css名称
     * @param theValue  颜色的16进制值
     */
    public BorderColor(String themeName, String theValue) {
        // Parsing of the value is left entirely to Color.
        super(themeName, theValue);
    }

    /**
     * Returns the same Parser on every call. It is created when Parser is first loaded.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<BorderColor> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, BorderColor> getPool() {
            // Gives the parser this class's own 32-slot pool.
            return COLORPOOL;
        }

        @Override
        @NonNull
        protected BorderColor newInstance(@NonNull String name, @NonNull String value) {
            return new BorderColor(name, value);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet styles, @NonNull BorderColor attribute) {
            // Places the value only in StyleSet's border-color slot.
            styles.setBorderColor(attribute);
        }
    }

}
