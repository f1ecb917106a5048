/*
 * Margin attribute whose parsing comes from Space. It adds a static pool and a private singleton
 * Parser that stores instances with StyleSet.setMargin.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

public class Margin extends Space implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * The largest of these pools, with an initial capacity of 1024.
     */
    private static final ConcurrentHashMap<String, Margin> MARGINPOOL = new ConcurrentHashMap(1024);

    public Margin(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    private static class Parser extends AbsAttributeParser<Margin> {
        static Parser sParser = new Parser();

        private Parser() {
        }

        protected Map<String, Margin> getPool() {
            return Margin.MARGINPOOL;
        }

        @NonNull
        protected Margin newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new Margin(cssName, cssValueText);
        }

        protected void loadAttribute(@NonNull StyleSet set, @NonNull Margin attribute) {
            set.setMargin(attribute);
        }
    }

    /**
     * Returns the single shared Parser; every call yields the same instance.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }
}
