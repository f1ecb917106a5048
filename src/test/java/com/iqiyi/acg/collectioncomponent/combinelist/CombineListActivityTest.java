package com.iqiyi.acg.collectioncomponent.combinelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.pingback.AppPingback;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The combined list opens from the Intent that the collection component sends for "combine_list" when the
 * channel and the entry are given; without the entry it opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CombineListActivityTest {

    private Activity caller;

    @Before
    public void setUp() {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        AppPingback.getInstance().registerLifecycle(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent send(Bundle params) {
        March.newRequest("AcgCollectionComponent", caller, "combine_list").setParams(params).build().run();
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void theCombineListOpensForAChannelsEntry() {
        Bundle params = new Bundle();
        params.putString("ext_channelId", "3");
        params.putString("ext_kingKongId", "7");
        Intent intent = send(params);
        assertEquals(CombineListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("ext_kingKongId"));
        Robolectric.buildActivity(CombineListActivity.class, intent).create().start().resume();
    }

    @Test
    public void withoutTheEntryNothingOpens() {
        Bundle params = new Bundle();
        params.putString("ext_channelId", "3");
        assertNull(send(params));
    }
}
