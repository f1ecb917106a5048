/*
 * Holds the pressed-state border radius as a Cornering, using BorderRadius's parseCompletely for
 * the text. Both parse and update send every value through parseCompletely, whatever the name, so
 * a name with "-" is never handled one corner at a time here. A shared parser pools instances,
 * builds them from a CSS name and value, and stores each on a StyleSet as its pressed border
 * radius.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;
import org.velreren.basecard.v3.style.unit.Cornering;

/**
 * 按压圆角
 */

public class PressBorderRadius extends BorderRadius implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Protected, static and concurrent with a capacity of 64; subclasses in the package can reach
     * it.
     */
    protected static final ConcurrentHashMap<String, PressBorderRadius> BORDERRADIUSPOOL = new ConcurrentHashMap<String, PressBorderRadius>(64);

    public PressBorderRadius(String cssName, String cssValue) {
        super(cssName, cssValue);
    }

    /**
     * Calls parseCompletely with the stored CSS name, then returns mAttribute as it stands, so the
     * result is this instance's own field and not a fresh object.
     */
    @Override
    protected Cornering parse(String value) {
        parseCompletely(mCssName, value);
        return mAttribute;
    }

    /**
     * The given value is parsed under the given name.
     */
    @Override
    public void update(String name, String value) {
        parseCompletely(name, value);
    }

    /**
     * Returns the same parser every time.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<PressBorderRadius> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, PressBorderRadius> getPool() {
            return BORDERRADIUSPOOL;
        }

        @Override
        protected @NonNull
        PressBorderRadius newInstance(@NonNull String cssName, @NonNull String cssValue) {
            return new PressBorderRadius(cssName, cssValue);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet styleSet, @NonNull PressBorderRadius obj) {
            // Stores the parsed object as the StyleSet's pressed border radius.
            styleSet.setPressBorderRadius(obj);
        }
    }
}
