package com.iqiyi.acg.feedpublishcomponent.publish.input;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;

import java.lang.ref.WeakReference;

/**
 * Limits text by width, counting characters below 0x80 as 1 and all others as 2.
 */
public class LengthLimitFilter implements InputFilter {

    private int maxLength;
    private WeakReference<OnLimitListener> callback;

    /**
     * maxLength is in characters and is doubled into width units, so 10 becomes 20. Zero or
     * negative falls back to 4000. The listener is held weakly.
     */
    public LengthLimitFilter(int maxLength, OnLimitListener limitListener) {
        this.maxLength = 4000;
        if (maxLength > 0) {
            this.maxLength = maxLength * 2;
        }
        if (limitListener != null) {
            callback = new WeakReference<>(limitListener);
        }
    }

    /**
     * Adds source character widths to codeUnit until maxLength is reached. Returns the total width
     * and the number of characters counted. The total can exceed maxLength by 1 when the last
     * counted character is wide; that character is then the one left out.
     */
    private Pair<Integer, Integer> getLengthRange(int codeUnit, int maxLength, CharSequence source) {
        if (codeUnit < 0 || maxLength < 1) {
            return new Pair<>(0, 0);
        }
        if (codeUnit >= maxLength || TextUtils.isEmpty(source)) {
            return new Pair<>(codeUnit, 0);
        }
        int index = 0;
        int len = source.length();
        int i = codeUnit;
        for (; i < maxLength && index < len; index++) {
            i += charWidth(source.charAt(index));
        }
        return new Pair<>(i, index);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Width of the existing text outside the replaced range, counted no further than the limit.
        CharSequence kept = TextUtils.concat(dest.subSequence(0, dstart), dest.subSequence(dend, dest.length()));
        Pair<Integer, Integer> leftLengthRange = getLengthRange(0, maxLength, kept);
        if (leftLengthRange.first >= maxLength) {
            if (callback != null) {
                OnLimitListener listener = callback.get();
                if (listener != null) {
                    listener.onLimitReached();
                }
            }
            if (leftLengthRange.first > maxLength) {
                return kept.subSequence(0, leftLengthRange.second - 1);
            }
        }

        // Room for the new text is measured starting from the width of the existing text.
        Pair<Integer, Integer> lengthRange = getLengthRange(leftLengthRange.first, maxLength, source);
        if (lengthRange.first > maxLength) {
            if (callback != null) {
                OnLimitListener listener = callback.get();
                if (listener != null) {
                    listener.onLimitReached();
                }
            }
        } else {
            return source.subSequence(0, lengthRange.second);
        }

        return source.subSequence(0, lengthRange.second - 1);
    }

    public interface OnLimitListener {
        void onLimitReached();
    }

    private int charWidth(char ch) {
        return ch < 0x80 ? 1 : 2;
    }
}
