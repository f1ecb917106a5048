package com.iqiyi.acg.comichome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.comichome.tag.ui.HotTagActivity;
import com.iqiyi.acg.comichome.tag.ui.InterestTagActivity;
import com.iqiyi.acg.comichome.tag.ui.TagInfoListActivity;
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
 * The home component's tag screens open from the Intents that it sends: a tag's list, the interest tags
 * and the hot tags.
 */
@RunWith(RobolectricTestRunner.class)
public class TagScreensTest {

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

    private <T extends Activity> void opens(String action, Bundle params, Class<T> screen) {
        March.newRequest("ComicHomeComponent", caller, action).setParams(params).build().run();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(screen, intent).create().start().resume();
    }

    @Test
    public void theTagActionsOpenTheirScreens() {
        Bundle tag = new Bundle();
        tag.putString("tag_id", "12");
        tag.putString("tag_name", "tag");
        opens("ACTION_TAG_INFO_LIST", tag, TagInfoListActivity.class);
        opens("ACTION_INTEREST_TAG", new Bundle(), InterestTagActivity.class);
        opens("ACTION_HOT_TAG", new Bundle(), HotTagActivity.class);
    }
}
