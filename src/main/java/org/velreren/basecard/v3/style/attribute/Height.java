/*
 * Height attribute whose parsing comes unchanged from Size. The class adds a static pool and a
 * private singleton Parser that stores instances with StyleSet.setHeight.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

public class Height extends Size implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Private to this class, so Height and BorderWidth never share entries even though both extend
     * Size. It starts with an initial capacity of 256.
     */
    private static Map<String, Height> HEIGHTPOOL = new ConcurrentHashMap(256);

    public Height(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    private static class Parser extends AbsAttributeParser<Height> {
        static Parser sParser = new Parser();

        private Parser() {
        }

        protected Map<String, Height> getPool() {
            return Height.HEIGHTPOOL;
        }

        @NonNull
        protected Height newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new Height(cssName, cssValueText);
        }

        protected void loadAttribute(@NonNull StyleSet set, @NonNull Height attribute) {
            set.setHeight(attribute);
        }
    }

    /**
     * Returns the shared Parser; repeated calls hand back the same object.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }
}
