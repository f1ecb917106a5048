/*
 * Line-style attribute that maps "dotted", "dashed" or any other text to a Line value. Unlike the
 * other attribute classes here, its Parser supplies no pool and writes nothing into a StyleSet.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;
import org.velreren.basecard.v3.style.unit.Line;

public class LineStyle extends AbsStyle<Line> implements Serializable {
    private static final long serialVersionUID = 1;

    public LineStyle(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    protected Line parse(String cssValue) {
        // SOLID is the default for null and for any text other than exactly "dotted" or "dashed".
        Line line = Line.SOLID;
        if ("dotted".equals(cssValue)) {
            line = Line.DOTTED;
        } else if ("dashed".equals(cssValue)) {
            line = Line.DASHED;
        }

        return line;
    }

    public boolean valid() {
        // parse never returns UNKNOWN, so for a value it produced this check reduces to a null
        // test.
        return this.mAttribute != null && this.mAttribute != Line.UNKNOWN;
    }

    private static class Parser extends AbsAttributeParser<LineStyle> {
        static Parser sParser = new Parser();

        private Parser() {
        }

        protected Map<String, LineStyle> getPool() {
            // Returns null instead of a static map; the class declares no pool field.
            return null;
        }

        @NonNull
        protected LineStyle newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new LineStyle(cssName, cssValueText);
        }

        /**
         * Empty body: a LineStyle passed to this parser is not stored into the StyleSet.
         */
        protected void loadAttribute(@NonNull StyleSet set, @NonNull LineStyle attribute) {
        }
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }
}
