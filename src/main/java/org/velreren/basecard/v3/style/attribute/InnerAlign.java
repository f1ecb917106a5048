/*
 * Inner-alignment attribute that inherits its parsing from Align. It adds its own static pool and
 * a private singleton Parser that stores instances with StyleSet.setInnerAlign.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

public class InnerAlign extends Align implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Declared final, so the map object itself never changes, though its entries can be added and
     * removed.
     */
    protected static final ConcurrentHashMap<String, InnerAlign> INNERALIGNPOOL = new ConcurrentHashMap(8);

    public InnerAlign(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    private static class Parser extends AbsAttributeParser<InnerAlign> {
        static InnerAlign.Parser sParser = new InnerAlign.Parser();

        private Parser() {
        }

        protected Map<String, InnerAlign> getPool() {
            return InnerAlign.INNERALIGNPOOL;
        }

        @NonNull
        protected InnerAlign newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new InnerAlign(cssName, cssValueText);
        }

        protected void loadAttribute(@NonNull StyleSet set, @NonNull InnerAlign attribute) {
            set.setInnerAlign(attribute);
        }
    }

    /**
     * Returns the shared Parser, typed as the raw base class.
     */
    public static AbsAttributeParser obtainParser() {
        return InnerAlign.Parser.sParser;
    }
}
