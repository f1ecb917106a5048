/*
 * Border variant of LineStyle. Its private singleton parser supplies a 32-slot pool, builds
 * BorderLine objects from the css text and stores them on a StyleSet with setBorderLine.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

/**
 * 边框线条的样式
 * <p/>
 * 边框的样式是常用的，但不是所有控件都需要此样式。
 */
public class BorderLine extends LineStyle implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * Declared protected rather than private, so code in this package and in subclasses can reach
     * the same pool.
     */
    protected static Map<String, BorderLine> BORDERLINEPOOL = new ConcurrentHashMap<>(32);

    /**
     * 构造函数
     *
     * @param themeName css名称
     * @param theText   边框线的css描述
     */
    public BorderLine(String themeName, String theText) {
        // Parsing of the line description is left entirely to LineStyle.
        super(themeName, theText);
    }

    /**
     * Returns the same Parser on every call. It is created when Parser is first loaded.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<BorderLine> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, BorderLine> getPool() {
            return BORDERLINEPOOL;
        }

        @Override
        @NonNull
        protected BorderLine newInstance(@NonNull String name, @NonNull String value) {
            return new BorderLine(name, value);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet styles, @NonNull BorderLine attribute) {
            // Places the value only in StyleSet's border-line slot.
            styles.setBorderLine(attribute);
        }
    }
}
