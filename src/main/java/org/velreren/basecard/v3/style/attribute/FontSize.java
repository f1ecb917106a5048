/*
 * Font-size attribute: the text becomes a Sizing through Sizing.obtain, and equality and hashing
 * extend the base class's versions with the public originalSize field. A private singleton Parser
 * keeps instances in a static pool and stores them with StyleSet.setFontSize.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;
import org.velreren.basecard.v3.style.unit.Sizing;

public class FontSize extends AbsStyle<Sizing> implements Serializable {
    private static final long serialVersionUID = 1;
    protected static Map<String, FontSize> FONTSIZEPOOL = new ConcurrentHashMap(32);
    /**
     * Public and mutable, and part of equals and hashCode, so changing it on an object already
     * used as a map key changes that object's hash.
     */
    public int originalSize;

    public FontSize(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    protected Sizing parse(String cssValue) {
        return Sizing.obtain(cssValue);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Exact class comparison, so a FontSize never equals an instance of a subclass even when
        // all fields match.
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }

        // The base-class fields must match first; only then is originalSize compared.
        if (!super.equals(o)) {
            return false;
        }

        FontSize fontSize = (FontSize)o;
        return this.originalSize == fontSize.originalSize;
    }

    public int hashCode() {
        int result = super.hashCode();
        // Mixes originalSize into the base hash so that equal objects hash equally. Example: base
        // hash 10 and originalSize 12 give 10*31+12 = 322.
        result = result * 31 + this.originalSize;
        return result;
    }

    public boolean valid() {
        // Zero counts as valid; only a missing Sizing or a negative size fails.
        return this.mAttribute != null && ((Sizing)this.mAttribute).size >= 0.0F;
    }

    private static class Parser extends AbsAttributeParser<FontSize> {
        static Parser sParser = new Parser();

        private Parser() {
        }

        protected Map<String, FontSize> getPool() {
            return FontSize.FONTSIZEPOOL;
        }

        @NonNull
        protected FontSize newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new FontSize(cssName, cssValueText);
        }

        protected void loadAttribute(@NonNull StyleSet set, @NonNull FontSize attribute) {
            set.setFontSize(attribute);
        }
    }

    public static AbsAttributeParser obtainParser() {
        return FontSize.Parser.sParser;
    }
}
