package com.iqiyi.acg.runtime.baseutils;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.text.style.ForegroundColorSpan;

import androidx.core.util.Pair;

import com.iqiyi.commonwidget.HighLightEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * HighLightEditText's patterns, as PatternHighlighter finds them: a typed tag is coloured where
 * it stands, and a backspace at its end takes the whole tag.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternHighlighterTest {

    @Test
    public void aTypedTagIsColouredAndDeletedWhole() {
        HighLightEditText edit = new HighLightEditText(RuntimeEnvironment.getApplication());
        edit.setPatternOption("#", "#", 0);
        edit.addPatterns(Arrays.asList("tag", "none"));
        edit.setText("a #tag# b #tag#");

        Editable text = edit.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(2, text.getSpanStart(spans[0]) + text.getSpanStart(spans[1]) - 10);

        Pair<Integer, Integer> deletion = new HighLightEditText.PatternDeleteInterceptor()
                .computeDeletion(text.toString(), 7, Arrays.asList("tag"), "#", "#", 1, 0);
        assertEquals(5, (int) deletion.first);
        // outside a tag, one character goes
        deletion = new HighLightEditText.PatternDeleteInterceptor()
                .computeDeletion(text.toString(), 9, Arrays.asList("tag"), "#", "#", 1, 0);
        assertEquals(1, (int) deletion.first);
    }
}
