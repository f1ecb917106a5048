/*
 * Text-color attribute that reuses Color's parsing and adds a validity check. It has its own
 * static pool and a private singleton Parser that stores instances through StyleSet.setFontColor.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

public class FontColor extends Color implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Hides Color.COLORPOOL. The two maps are separate, so font colors and plain colors live in
     * different pools.
     */
    private static Map<String, FontColor> COLORPOOL = new ConcurrentHashMap(32);

    private static class Parser extends AbsAttributeParser<FontColor> {
        static FontColor.Parser sParser = new FontColor.Parser();

        private Parser() {
        }

        protected Map<String, FontColor> getPool() {
            return FontColor.COLORPOOL;
        }

        @NonNull
        protected FontColor newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new FontColor(cssName, cssValueText);
        }

        protected void loadAttribute(@NonNull StyleSet set, @NonNull FontColor attribute) {
            set.setFontColor(attribute);
        }
    }

    public FontColor(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    public boolean valid() {
        // A color counts as usable only when its parsed int is non-zero; a value whose int is 0 is
        // invalid whatever text produced it.
        return this.mAttribute != null && (Integer) this.mAttribute != 0;
    }

    /**
     * Static methods are not overridden, so which parser is returned depends on the class named in
     * the call: FontColor.obtainParser() gives this one and Color.obtainParser() gives Color's.
     */
    public static AbsAttributeParser obtainParser() {
        return FontColor.Parser.sParser;
    }
}
