package muses.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's start of the editor: adapters first, then init with the application context.
 */
@RunWith(RobolectricTestRunner.class)
public class MusesManagerTest {

    @Test
    public void initKeepsTheFirstContextAndReadsTheUserFromTheAdapter() {
        Context app = RuntimeEnvironment.getApplication();
        MusesManager manager = MusesManager.getInstance();
        // the process-wide singleton: an earlier test's init would keep its context
        ReflectionHelpers.setField(manager, "initialized", false);
        manager.setUserIdAdapter(() -> "user-7");

        manager.init(app);
        String session = manager.getSessionId();
        manager.init(app.createConfigurationContext(app.getResources().getConfiguration()));

        assertTrue(manager.isInitialized());
        assertSame(app, manager.getAppContext());
        assertNotNull(session);
        assertEquals(session, manager.getSessionId());
        assertEquals("user-7", manager.getUserId());
    }
}
