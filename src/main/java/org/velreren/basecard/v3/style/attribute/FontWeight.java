/*
 * Font-weight attribute that reduces its text to 0 or 1. Instances are pooled in a static map and
 * handed to StyleSet.setFontWeight by a private singleton Parser.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

public class FontWeight extends AbsStyle<Integer> implements Serializable {
    private static final long serialVersionUID = 1;
    protected static Map<String, FontWeight> FONTWEIGHTPOOL = new ConcurrentHashMap(8);

    public FontWeight(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    protected Integer parse(String cssValue) {
        // Only the exact string "bold" yields 1. "normal", numeric weights such as "700", other
        // case forms and null all yield 0, so the "normal" test never changes the result.
        return "normal".equals(cssValue) ? 0 : ("bold".equals(cssValue) ? 1 : 0);
    }

    private static class Parser extends AbsAttributeParser<FontWeight> {
        static Parser sParser = new Parser();

        private Parser() {
        }

        protected Map<String, FontWeight> getPool() {
            return FontWeight.FONTWEIGHTPOOL;
        }

        @NonNull
        protected FontWeight newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new FontWeight(cssName, cssValueText);
        }

        protected void loadAttribute(@NonNull StyleSet set, @NonNull FontWeight attribute) {
            set.setFontWeight(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }
}
