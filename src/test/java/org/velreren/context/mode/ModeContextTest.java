package org.velreren.context.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The area and language that requests and pingbacks carry. */
@RunWith(RobolectricTestRunner.class)
public class ModeContextTest {
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
        ReflectionHelpers.setStaticField(ModeContext.class, "sAreaMode", null);
    }

    private void locale(Locale locale) {
        Locale.setDefault(locale);
        ReflectionHelpers.setStaticField(ModeContext.class, "sAreaMode", null);
    }

    @Test
    public void aTaiwaneseLocaleGivesTaiwanModeAndTraditionalTexts() {
        locale(Locale.TAIWAN);

        assertTrue(ModeContext.isTaiwanMode());
        assertEquals("zh_TW", ModeContext.getSysLangString());
        assertEquals("tw_t", ModeContext.getPingbackMode());
        assertEquals("app_lm=tw&lang=zh_TW", ModeContext.getAreaModeString());
    }

    @Test
    public void hongKongIsMainlandModeWithTraditionalTexts() {
        locale(new Locale("zh", "HK"));

        assertTrue(ModeContext.isChinaMode());
        assertTrue(ModeContext.isTraditional());
        assertEquals("cn_t", ModeContext.getPingbackMode());
    }

    @Test
    public void localParamsAreAddedOnceToHierarchicalUrls() {
        locale(Locale.CHINA);

        assertFalse(ModeContext.isTraditional());
        assertEquals("https://h.example/a?x=1&app_lm=cn&lang=zh_CN",
                ModeContext.appendLocalParams("https://h.example/a?x=1"));
        assertEquals("https://h.example/a?app_lm=tw",
                ModeContext.appendLocalParams("https://h.example/a?app_lm=tw"));
        assertEquals("mailto:a@b.c", ModeContext.appendLocalParams("mailto:a@b.c"));
    }
}
