package com.iqiyi.danmaku.deify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.IconDanmaku;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.util.CollisionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A deify bullet from the server becomes the icon danmaku the deify presenter adds to the view:
 * shown at its play time, with its text, its content id as label and its likes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeifyMetaTest {

    @Test
    public void aDeifyBulletBecomesAnIconDanmakuAtItsPlayTime() {
        DeifyMeta.DeifyDanmaku bullet = new Gson().fromJson(
                "{\"contentId\":\"c42\",\"content\":\"god-tier\",\"playTime\":12,\"likeCount\":7,"
                        + "\"uid\":\"u1\",\"nickname\":\"nick\",\"emotionType\":2}",
                DeifyMeta.DeifyDanmaku.class);
        DeifyMeta meta = new DeifyMeta();
        meta.setDeifyDanmaku(bullet);

        BaseDanmaku danmaku = meta.toDanmaku(DanmakuContext.create());

        assertTrue(danmaku instanceof IconDanmaku);
        assertEquals(12000L, danmaku.getStartTime());
        assertEquals("god-tier", danmaku.displayText.toString());
        assertEquals("c42", danmaku.getLabel());
        assertEquals(7, danmaku.getTextAlpha());
        assertEquals(40, danmaku.getSubType());
        assertEquals(2, danmaku.getLineCount());
        // The view and the biz controller route it as a deify danmaku, not as a system one.
        assertTrue(CollisionUtils.isDeifyDanmaku(danmaku));
        assertFalse(CollisionUtils.isSystemDanmaku(danmaku));
    }
}
