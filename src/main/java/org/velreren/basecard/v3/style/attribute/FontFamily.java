/*
 * Font-family attribute that keeps the CSS text unconverted. Instances are pooled in their own
 * static map and loaded into a StyleSet through setFontFamily by a private singleton Parser.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

public class FontFamily extends AbsStyle<String> implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Initial capacity 8; the map grows past that as more distinct keys are added.
     */
    protected static Map<String, FontFamily> FONTFAMILYPOOL = new ConcurrentHashMap(8);

    public FontFamily(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    protected String parse(String cssValue) {
        // Identity parse: the attribute value is exactly the string passed in, including any
        // surrounding spaces or quotes.
        return cssValue;
    }

    private static class Parser extends AbsAttributeParser<FontFamily> {
        static Parser sParser = new Parser();

        private Parser() {
        }

        protected Map<String, FontFamily> getPool() {
            return FontFamily.FONTFAMILYPOOL;
        }

        @NonNull
        protected FontFamily newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new FontFamily(cssName, cssValueText);
        }

        protected void loadAttribute(@NonNull StyleSet set, @NonNull FontFamily attribute) {
            set.setFontFamily(attribute);
        }
    }

    /**
     * Returns the one Parser instance created when the nested class is initialized.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }
}
