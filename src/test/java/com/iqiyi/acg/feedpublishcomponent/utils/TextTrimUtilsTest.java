package com.iqiyi.acg.feedpublishcomponent.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How a feed's text is tidied before it is published.
 */
@RunWith(RobolectricTestRunner.class)
public class TextTrimUtilsTest {

    @Test
    public void leadingBlanksGoTrailingOnesShrinkAndLongRunsAreCapped() {
        assertEquals("title", TextTrimUtils.trim(" \n title\n\n"));
        // A single trailing space stays: the end is cut only while it ends in two spaces.
        assertEquals("a b ", TextTrimUtils.trim("a b    "));
        // Eleven spaces become ten, four newlines three.
        String ten = "          ";
        assertEquals("a" + ten + "b\n\n\nc", TextTrimUtils.trim("a" + ten + " b\n\n\n\nc"));
        // Only the chosen side is trimmed.
        assertEquals("  x", TextTrimUtils.trimSpaces("  x\n", false, true));
        assertNull(TextTrimUtils.trim(null));
    }
}
