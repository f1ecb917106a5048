/*
 * Background-color variant of Color. Its private singleton parser supplies a 128-slot pool, builds
 * BackgroundColor objects and stores them on a StyleSet with setBackgroundColor.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

public class BackgroundColor extends Color implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 背景色池，控件使用相似的颜色值是一个常见的情况。
     */
    private static Map<String, BackgroundColor> COLORPOOL = new ConcurrentHashMap<>(128);

    /**
     * 构造函数
     *
     * @param themeName css名称
     * @param theValue  颜色的16进制值
     */
    public BackgroundColor(String themeName, String theValue) {
        // Parsing of the value is left entirely to Color.
        super(themeName, theValue);
    }

    /**
     * Returns the same Parser on every call. It is created when Parser is first loaded.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<BackgroundColor> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, BackgroundColor> getPool() {
            // Gives the parser the static 128-slot pool declared above.
            return COLORPOOL;
        }

        @Override
        @NonNull
        protected BackgroundColor newInstance(@NonNull String name, @NonNull String value) {
            return new BackgroundColor(name, value);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet styles, @NonNull BackgroundColor attribute) {
            // Ties this type to StyleSet's background-color slot, so a parsed value lands only
            // there.
            styles.setBackgroundColor(attribute);
        }
    }
}
