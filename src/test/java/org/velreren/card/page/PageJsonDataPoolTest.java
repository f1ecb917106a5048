package org.velreren.card.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.common.config.ContextConfig;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecore.io.FileUtils;

/** The page cache on disk: the stored pages are read back in order. */
@RunWith(RobolectricTestRunner.class)
public class PageJsonDataPoolTest {

    @Test
    public void aLastStoredPageWithoutCardsIsSkippedAndReadingEnds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CardContext.putConfig(new ContextConfig(context) { });
        final PageJsonDataPool pool = new PageJsonDataPool("test_page_", 30);
        FileUtils.string2File("{\"cards\":[{\"id\":\"c1\"}]}",
                FileUtils.getFile(context, pool.mCacheFolder, "test_page_0").getPath());
        FileUtils.string2File("{\"cards\":[]}",
                FileUtils.getFile(context, pool.mCacheFolder, "test_page_1").getPath());
        pool.reset();

        Page first = pool.readNextPage();
        assertNotNull(first);
        assertEquals("c1", first.cardList.get(0).id);
        // the page without cards is the last one stored, so the next read finds nothing
        final Page[] next = {first};
        Thread reader = new Thread(() -> next[0] = pool.readNextPage());
        reader.setDaemon(true);
        reader.start();
        reader.join(10000);
        assertFalse("the read ends", reader.isAlive());
        assertNull(next[0]);
    }
}
