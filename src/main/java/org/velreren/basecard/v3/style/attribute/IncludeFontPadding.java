/*
 * Integer flag attribute read with StringUtils.parseInt. Instances are pooled in a static map and
 * stored by a private singleton Parser through StyleSet.setIncludeFontPadding.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;
import org.velreren.basecore.utils.StringUtils;

public class IncludeFontPadding extends AbsStyle<Integer> implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Initial capacity 2, the smallest of the pools in these attribute classes.
     */
    private static final ConcurrentHashMap<String, IncludeFontPadding> INCLUDEFONTPADDINGPOOL = new ConcurrentHashMap(2);

    public IncludeFontPadding(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    protected Integer parse(String cssValue) {
        // How empty or non-numeric text converts is decided by StringUtils.parseInt; its int
        // result is boxed into the Integer attribute value.
        return StringUtils.parseInt(cssValue);
    }

    private static class Parser extends AbsAttributeParser<IncludeFontPadding> {
        static IncludeFontPadding.Parser sParser = new IncludeFontPadding.Parser();

        private Parser() {
        }

        protected Map<String, IncludeFontPadding> getPool() {
            return IncludeFontPadding.INCLUDEFONTPADDINGPOOL;
        }

        @NonNull
        protected IncludeFontPadding newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new IncludeFontPadding(cssName, cssValueText);
        }

        protected void loadAttribute(@NonNull StyleSet set, @NonNull IncludeFontPadding attribute) {
            set.setIncludeFontPadding(attribute);
        }
    }

    /**
     * Returns the shared Parser instance.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }
}
