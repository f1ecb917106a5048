package org.velreren.net.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * What the card pages ask of the kept answers: a fresh one has an expiry time ahead and its text;
 * a stale one has no expiry time and is not handed out as fresh, but its text stays for the
 * page's offline copy; an unknown key has neither.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpiredTimeCacheTest {

    @Test
    public void freshStaleAndMissingAnswers() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        ExpiredTimeCache.put("http://127.0.0.1/page?id=1", "{\"page\":1}".getBytes(StandardCharsets.UTF_8), 60_000);
        ExpiredTimeCache.put("page_2", "{\"page\":2}".getBytes(StandardCharsets.UTF_8), -1);

        assertTrue(ExpiredTimeCache.getCacheExpiredTime("http://127.0.0.1/page?id=1") > System.currentTimeMillis());
        assertEquals("{\"page\":1}", ExpiredTimeCache.getCacheContentByKey("http://127.0.0.1/page?id=1"));

        assertEquals(0, ExpiredTimeCache.getCacheExpiredTime("page_2"));
        assertNull(ExpiredTimeCache.get("page_2", true));
        assertEquals("{\"page\":2}", ExpiredTimeCache.getCacheContentByKey("page_2"));

        assertEquals(0, ExpiredTimeCache.getCacheExpiredTime("page_3"));
        assertEquals("", ExpiredTimeCache.getCacheContentByKey("page_3"));
    }
}
