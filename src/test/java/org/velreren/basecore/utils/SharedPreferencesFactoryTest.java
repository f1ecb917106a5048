package org.velreren.basecore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings that every part keeps through SharedPreferencesFactory. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aValueSetIsReadBackFromItsFileOnly() {
        SharedPreferencesFactory.set(context, "page_index", 3, "webview_sp", true);
        SharedPreferencesFactory.set(context, "page_index", 7);

        assertEquals(3, SharedPreferencesFactory.get(context, "page_index", 0, "webview_sp"));
        assertEquals(7, SharedPreferencesFactory.get(context, "page_index", 0));
        assertEquals(-1, SharedPreferencesFactory.get(context, "missing", -1, "webview_sp"));
    }

    @Test
    public void removeAndClearForgetTheKeys() {
        SharedPreferencesFactory.set(context, "switch", true);
        assertTrue(SharedPreferencesFactory.hasKey(context, "switch"));
        SharedPreferencesFactory.remove(context, "switch", true);
        assertFalse(SharedPreferencesFactory.hasKey(context, "switch"));

        SharedPreferencesFactory.set(context, "k", "v", "qy_private_policy");
        SharedPreferencesFactory.clearAllData(context, "qy_private_policy");
        assertEquals("", SharedPreferencesFactory.get(context, "k", "", "qy_private_policy"));
    }

    @Test
    public void aValueOfAnotherTypeGivesTheDefault() {
        SharedPreferencesFactory.set(context, "count", "not a number");
        assertEquals(5L, SharedPreferencesFactory.get(context, "count", 5L));
        assertEquals("", SharedPreferencesFactory.get(context, "", ""));
    }
}
