package com.velreren.qyui.style.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.velreren.qyui.env.UiEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A theme file gives a theme only when the answer is good (code 0) and the theme has a name, a
 * version and its csses.
 */
@RunWith(RobolectricTestRunner.class)
public class ResThemeParserTest {
    private static final String CSSES = "\"csses\":{\"a\":{\"value\":{\"color\":\"#0000FF\"}}}";

    @Test
    public void onlyAGoodAnswerWithNameVersionAndCssesGivesATheme() {
        UiEnvironment.setContext(RuntimeEnvironment.getApplication());
        ResThemeParser parser = new ResThemeParser();

        Theme good = parser.parse("good", "{\"code\":0,\"data\":{\"name\":\"good\",\"version\":\"3\"," + CSSES + "}}");
        assertNotNull(good);
        assertEquals("3", good.getVersion());
        assertEquals(0xFF0000FF, ((Number) good.getStyleSet("a").getColor().getAttribute()).intValue());

        assertNull(parser.parse("failed", "{\"code\":1,\"data\":{\"name\":\"failed\",\"version\":\"3\"," + CSSES + "}}"));
        assertNull(parser.parse("unversioned", "{\"code\":0,\"data\":{\"name\":\"unversioned\"," + CSSES + "}}"));
        assertNull(parser.parse("empty", "{\"code\":0,\"data\":{\"name\":\"empty\",\"version\":\"3\"}}"));
    }
}
