/*
 * Parses alignment text into one of five Aligning constants. A private singleton parser gives the
 * shared attribute parser a 32-slot pool, a way to build Align objects and a hook that sets them
 * on a StyleSet.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;
import org.velreren.basecard.v3.style.unit.Aligning;

/**
 * 对齐方式的样式，可取 center、left、right、top、bottom
 */
public class Align extends AbsStyle<Aligning> implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Pool returned to the parser through getPool and shared by every Align parse.
     */
    private static final ConcurrentHashMap<String, Align> ALIGNPOOL = new ConcurrentHashMap<>(32);

    public Align(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    @Override
    protected Aligning parse(String cssValueText) {
        // Matching is exact on the trimmed, lower-cased text, so " Left " gives LEFT. Any other
        // word, such as "middle", gives null and makes valid() false.
        return "center".equals(cssValueText) ? Aligning.CENTER :
                "left".equals(cssValueText) ? Aligning.LEFT :
                        "right".equals(cssValueText) ? Aligning.RIGHT :
                                "top".equals(cssValueText) ? Aligning.TOP
                                        : "bottom".equals(cssValueText) ? Aligning.BOTTOM : null;
    }

    /**
     * Returns the same Parser on every call. It is created when Parser is first loaded.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<Align> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, Align> getPool() {
            return ALIGNPOOL;
        }

        @Override
        @NonNull
        protected Align newInstance(String cssName, String cssValueText) {
            return new Align(cssName, cssValueText);
        }

        @Override
        protected void loadAttribute(StyleSet styleSet, Align align) {
            styleSet.setAlign(align);
        }
    }
}
