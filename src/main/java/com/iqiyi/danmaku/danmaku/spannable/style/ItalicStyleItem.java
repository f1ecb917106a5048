/*
 * Carries only the inherited range and returns a new italic StyleSpan on each toSpan call.
 */
package com.iqiyi.danmaku.danmaku.spannable.style;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class ItalicStyleItem extends SpanItem {
    @Override
    public Object toSpan() {
        return new StyleSpan(Typeface.ITALIC);
    }
}
