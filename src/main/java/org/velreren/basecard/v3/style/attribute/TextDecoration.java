/*
 * Maps a text-decoration value to one of the Decoration constants and exposes a shared parser that
 * pools instances and stores them on a StyleSet. Any value not recognised gives NONE, so an
 * instance never holds a null decoration once built. Equality compares only the decoration
 * constant.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;
import org.velreren.basecard.v3.style.unit.Decoration;

/**
 * 文字装饰
 */
public class TextDecoration extends AbsStyle<Decoration> implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String TAG_OVERLINE = "overline";
    private static final String TAG_THROUGHLINE = "line-through";
    private static final String TAG_UNDERLINE = "underline";
    private static final String TAG_NONE = "none";

    /**
     * Uses the map's default capacity; it is protected, static and non-final, so the package can
     * replace it.
     */
    protected static Map<String, TextDecoration> TEXTDECORATIONPOOL = new ConcurrentHashMap<String, TextDecoration>();

    public TextDecoration(String cssName, String cssValue) {
        super(cssName, cssValue);
        // If mAttribute is still null after the superclass constructor, it falls back to NONE, so
        // later ordinal() calls in equals never see null here.
        if (mAttribute == null) {
            mAttribute = Decoration.NONE;
        }
    }

    @Override
    protected Decoration parse(String value) {
        // Every value parsed is logged at error level under the tag "TextDecoration".
        CardLog.e("TextDecoration", value);
        // Matching is exact and case-sensitive: "underline", "overline" and "line-through" map to
        // their constants. Anything else, such as "Underline", "none" or null, gives NONE.
        if (TextUtils.equals(TAG_UNDERLINE, value)) {
            return Decoration.UNDERLINE;
        }

        if (TextUtils.equals(TAG_OVERLINE, value)) {
            return Decoration.OVERLINE;
        }

        if (TextUtils.equals(TAG_THROUGHLINE, value)) {
            return Decoration.THROUGHLINE;
        }

        return Decoration.NONE;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Two TextDecoration objects are equal when their decoration constants match, whatever
        // their CSS names; any other object falls back to the superclass test.
        if(o instanceof TextDecoration) {
            return ((TextDecoration)o).getAttribute().ordinal() == mAttribute.ordinal();
        }

        return super.equals(o);
    }

    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }

    private static class Parser extends AbsAttributeParser<TextDecoration> {
        static Parser sParser = new Parser();

        @Override
        protected Map<String, TextDecoration> getPool() {
            return TEXTDECORATIONPOOL;
        }

        @Override
        protected @NonNull
        TextDecoration newInstance(@NonNull String cssName, @NonNull String cssValue) {
            return new TextDecoration(cssName, cssValue);
        }

        @Override
        protected void loadAttribute(@NonNull StyleSet styleSet, @NonNull TextDecoration obj) {
            styleSet.setTextDecoration(obj);
        }
    }
}
