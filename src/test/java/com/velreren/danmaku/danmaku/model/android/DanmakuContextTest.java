package com.velreren.danmaku.danmaku.model.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.BottomDanmaku;
import com.velreren.danmaku.danmaku.model.CenterDanmaku;
import com.velreren.danmaku.danmaku.model.ScrollDanmaku;
import com.velreren.danmaku.danmaku.model.ScrollReverseDanmaku;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The danmaku context as the danmaku view drives it: its config makes the danmaku of each
 * category, a new text size makes every danmaku measure again, and the scroll speed factor
 * stretches the time a scrolling danmaku stays.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuContextTest {
    /** Other tests of the same JVM may have made the DanmakuConfig already: start from none. */
    @Before
    public void freshState() throws Exception {
        java.lang.reflect.Field f = DanmakuConfig.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }


    @Test
    public void theContextMakesDanmakuOfEachCategoryAndATextSizeChangeRemeasuresThem() {
        DanmakuContext context = DanmakuContext.create();

        assertTrue(context.config.createDanmaku(1, context) instanceof ScrollDanmaku);
        assertTrue(context.config.createDanmaku(6, context) instanceof ScrollReverseDanmaku);
        assertTrue(context.config.createDanmaku(4, context) instanceof BottomDanmaku);
        assertTrue(context.config.createDanmaku(5, context) instanceof CenterDanmaku);
        assertNull(context.config.createDanmaku(3, context));

        BaseDanmaku danmaku = context.config.createDanmaku(1, context);
        danmaku.config = context.danmakuManager;
        danmaku.displayText = "hello";
        danmaku.setScale(1f);
        danmaku.setAlpha(1f);
        danmaku.measureWith(context.getDisplayer(), true);
        assertTrue(danmaku.isMeasured());
        assertTrue(danmaku.paintWidth > 0);

        context.setTextSize(30, 40f);
        assertFalse(danmaku.isMeasured());
        // the same size again changes nothing
        danmaku.measureWith(context.getDisplayer(), true);
        context.setTextSize(30, 40f);
        assertTrue(danmaku.isMeasured());
    }

    @Test
    public void aLoadedListKeepsTimeOrderAndCutsAPartByTime() {
        DanmakuContext context = DanmakuContext.create();
        Danmakus danmakus = new Danmakus();
        long[] times = {9000, 1000, 5000, 5000, 12000};
        for (int i = 0; i < times.length; i++) {
            BaseDanmaku danmaku = context.config.createDanmaku(1, context);
            danmaku.setStartTime(times[i]);
            danmaku.index = i;
            assertTrue(danmakus.addItem(danmaku));
        }
        assertEquals(5, danmakus.size());
        assertEquals(1000, danmakus.first().getTime());
        assertEquals(12000, danmakus.last().getTime());

        // from 5000 up to, not including, 12000
        Danmakus part = danmakus.subList(5000, 12000);
        assertEquals(3, part.size());
        assertEquals(5000, part.first().getTime());
        assertEquals(9000, part.last().getTime());
    }

    @Test
    public void theScrollSpeedFactorStretchesTheScrollingTime() {
        DanmakuContext context = DanmakuContext.create();
        BaseDanmaku danmaku = context.config.createDanmaku(1, context);
        long normal = danmaku.timeline.duration;
        try {
            context.setScrollSpeedFactor(2f, 0);
            assertEquals(2 * normal, danmaku.timeline.duration);
            // a factor of 0 or less is refused
            context.setScrollSpeedFactor(0f, 0);
            assertEquals(2 * normal, danmaku.timeline.duration);
        } finally {
            context.setScrollSpeedFactor(1f, 0);
        }
        assertEquals(normal, danmaku.timeline.duration);
    }
}
