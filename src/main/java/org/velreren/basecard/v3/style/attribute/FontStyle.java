/*
 * Font-style attribute that maps a keyword to a small integer code. Instances are pooled and
 * loaded into a StyleSet through setFontStyle by a private singleton Parser.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

public class FontStyle extends AbsStyle<Integer> implements Serializable {
    private static final long serialVersionUID = 1;
    protected static Map<String, FontStyle> FONTSTYLEPOOL = new ConcurrentHashMap(64);

    public FontStyle(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    protected Integer parse(String cssValue) {
        // Matches are exact and case-sensitive: "italic" gives 2, "bold" 1 and "bold-italic" 3,
        // the sum of the other two. Any other text, including null or "Bold", gives 0.
        return "italic".equals(cssValue) ? 2 : ("bold".equals(cssValue) ? 1 : ("bold-italic".equals(cssValue) ? 3 : 0));
    }

    private static class Parser extends AbsAttributeParser<FontStyle> {
        static Parser sParser = new Parser();

        private Parser() {
        }

        protected Map<String, FontStyle> getPool() {
            return FontStyle.FONTSTYLEPOOL;
        }

        @NonNull
        protected FontStyle newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new FontStyle(cssName, cssValueText);
        }

        protected void loadAttribute(@NonNull StyleSet set, @NonNull FontStyle attribute) {
            set.setFontStyle(attribute);
        }
    }

    /**
     * Returns the single shared Parser; the method takes no arguments and creates no state.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }
}
