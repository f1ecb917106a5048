package com.iqiyi.danmaku.danmaku.spannable;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Spans are given in source-text positions; the built text holds a "[img]" placeholder for each
 * image, and every span keeps covering its source text.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuSpannableBuilderTest {

    @Test
    public void aColourOverTheWholeTextAlsoCoversTheTextAfterAnImageInside() {
        SpannableString text = new DanmakuSpannableBuilder()
                .setText("abcdef")
                .addColorSpan(Color.RED, 0, 6)
                .addPaddedTextSpan("icon", 0f, 0f, 0f, 0f, 0, null, true, 2)
                .build()
                .toSpannable();

        assertEquals("ab[img]cdef", text.toString());
        ForegroundColorSpan colour = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(0, text.getSpanStart(colour));
        assertEquals(text.length(), text.getSpanEnd(colour));
    }
}
