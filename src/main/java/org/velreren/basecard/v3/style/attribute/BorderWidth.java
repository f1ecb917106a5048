/*
 * Border-width attribute whose value parsing is inherited unchanged from Size. It adds only its
 * own static pool and a private singleton Parser that creates instances and stores them into a
 * StyleSet through setBorderWidth.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

public class BorderWidth extends Size implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Static map kept apart from those of other Size subclasses, such as Height's, so entries of
     * the two kinds are never mixed.
     */
    protected static Map<String, BorderWidth> BORDERWIDTHRPOOL = new ConcurrentHashMap(32);

    public BorderWidth(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    private static class Parser extends AbsAttributeParser<BorderWidth> {
        static BorderWidth.Parser sParser = new BorderWidth.Parser();

        private Parser() {
        }

        protected Map<String, BorderWidth> getPool() {
            return BorderWidth.BORDERWIDTHRPOOL;
        }

        @NonNull
        protected BorderWidth newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new BorderWidth(cssName, cssValueText);
        }

        protected void loadAttribute(@NonNull StyleSet set, @NonNull BorderWidth attribute) {
            set.setBorderWidth(attribute);
        }
    }

    /**
     * Exposes the singleton parser; every call returns the same instance.
     */
    public static AbsAttributeParser obtainParser() {
        return BorderWidth.Parser.sParser;
    }
}
