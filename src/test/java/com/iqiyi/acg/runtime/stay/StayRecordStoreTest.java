package com.iqiyi.acg.runtime.stay;

import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The reader's stay dialog, as the app restores its records at start and asks before showing it.
 */
@RunWith(RobolectricTestRunner.class)
public class StayRecordStoreTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        // the settings of this test's app, not of an app an earlier test made
        ReflectionHelpers.setStaticField(PluginSettings.class, "instance", null);
    }

    @Test
    public void theDialogShowsAgainTheDayAfterThreeComicsWereCollected() {
        String yesterday = DateTimeUtils.formatDate(System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        PluginSettings.getInstance(AppGlobals.appContext)
                .putString("key_stay_collection", "{\"" + yesterday + "\":[\"101\",\"102\",\"103\"]}");

        StayRecordStore.INSTANCE.restoreRecords();

        assertTrue(StayRecordStore.INSTANCE.shouldShowStayDialog(15_000L, false));
    }
}
