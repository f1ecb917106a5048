package com.iqiyi.acg.feedpublishcomponent.publish.input;

import static org.junit.Assert.assertEquals;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The publish inputs' length limit: a character below 0x80 counts 1, any other 2, against twice
 * the given number of characters.
 */
@RunWith(RobolectricTestRunner.class)
public class LengthLimitFilterTest {

    private int limitsReached;

    private CharSequence type(LengthLimitFilter filter, String existing, String typed) {
        return filter.filter(typed, 0, typed.length(), new SpannedString(existing), existing.length(), existing.length());
    }

    @Test
    public void aWideCharacterThatWouldOverflowIsLeftOutAndTheFittingPrefixKept() {
        LengthLimitFilter filter = new LengthLimitFilter(2, () -> limitsReached++);
        assertEquals("abcd", type(filter, "", "abcd").toString());
        assertEquals(0, limitsReached);

        // 1 + 2 = 3 fits the 4 units; the second wide character would make 5.
        assertEquals("a\u4e2d", type(filter, "", "a\u4e2d\u4e2d").toString());
        assertEquals(1, limitsReached);
        // After "ab" (2 units) one wide character fits, the letters after it do not.
        assertEquals("\u4e2d", type(filter, "ab", "\u4e2dxy").toString());
    }

    @Test
    public void aFullFieldTakesNothingMoreAndTellsTheListener() {
        LengthLimitFilter filter = new LengthLimitFilter(2, () -> limitsReached++);
        assertEquals("", type(filter, "\u4e2d\u4e2d", "x").toString());
        assertEquals(1, limitsReached);
    }

    @Test
    public void aSelectionInAFullFieldCanBeReplacedByShorterText() {
        LengthLimitFilter filter = new LengthLimitFilter(2, () -> limitsReached++);
        // "x" replaces the first of the two wide characters, leaving 3 of the 4 units used.
        assertEquals("x", filter.filter("x", 0, 1, new SpannedString("\u4e2d\u4e2d"), 0, 1).toString());
        assertEquals(0, limitsReached);
    }
}
