package org.velreren.video.qyskin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.base.impl.DefaultSkin;
import org.velreren.video.qyskin.base.impl.theme.ThemeSkin;

@RunWith(RobolectricTestRunner.class)
public class PrioritySkinQueueTest {

    /**
     * Every scope shows the default skin until another is queued; a theme skin (all scopes) goes
     * before an operation skin of one scope, and removing it brings that scope's next skin back.
     */
    @Test
    public void scopesFallBackInTypeOrder() {
        PrioritySkinQueue queue = new PrioritySkinQueue();
        for (SkinScope scope : SkinScope.values()) {
            assertTrue(queue.peek(scope) instanceof DefaultSkin);
        }

        PrioritySkin operation = new PrioritySkin(SkinType.TYPE_OPERATION, SkinScope.SCOPE_REC) {
        };
        queue.add(operation);
        assertSame(operation, queue.peek(SkinScope.SCOPE_REC));
        assertTrue(queue.peek(SkinScope.SCOPE_HOTSPOT) instanceof DefaultSkin);

        ThemeSkin theme = new ThemeSkin("t1");
        queue.add(theme);
        assertSame(theme, queue.peek(SkinScope.SCOPE_REC));
        assertSame(theme, queue.peek(SkinScope.SCOPE_HOTSPOT));

        ThemeSkin other = new ThemeSkin("t2");
        queue.add(other);
        assertEquals("t2", queue.peek(SkinScope.SCOPE_ALL).getSkinId());

        queue.remove(SkinType.TYPE_THEME, SkinScope.SCOPE_ALL);
        assertSame(operation, queue.peek(SkinScope.SCOPE_REC));
        assertNull(queue.getSkinByType(SkinScope.SCOPE_HOTSPOT, SkinType.TYPE_THEME));
        PrioritySkin fallback = queue.peek(SkinScope.SCOPE_HOTSPOT);
        assertEquals(SkinType.TYPE_DEFAULT, fallback.getSkinType());
    }
}
