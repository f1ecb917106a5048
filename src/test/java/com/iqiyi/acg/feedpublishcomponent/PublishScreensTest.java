package com.iqiyi.acg.feedpublishcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.pingback.AppPingback;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.community.FeedModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The publishing pages open from the Intents that the publish component sends: the long feed, the
 * share to the community and the forward of a feed; a forward without its feed
 * opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishScreensTest {

    private Activity caller;

    @Before
    public void setUp() {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        AppPingback.getInstance().registerLifecycle(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().init(AppGlobals.appContext, (type, message) -> { });
        // (as the start does, with the release environment)
        URLConstants.init(true);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent send(String action, Bundle params) {
        March.newRequest("FeedPublishComponent", caller, action).setParams(params).build().run();
        return shadowOf(caller).getNextStartedActivity();
    }

    private void opens(String action, Bundle params, String screen) throws Exception {
        Intent intent = send(action, params);
        assertNotNull(action, intent);
        assertEquals(action, screen, intent.getComponent().getClassName().replaceFirst(".*\\.", ""));
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .create().start().resume();
    }

    @Test
    public void thePublishActionsOpenTheirPages() throws Exception {
        opens("ACTION_PUBLISH_IMAGE", new Bundle(), "LongFeedPublishActivity");
        opens("ACTION_PUBLISH_SHARE", new Bundle(), "ShareToCommunityActivity");
        Bundle forward = new Bundle();
        forward.putSerializable("ACTION_FORWARD_FEED_PARAMS", new FeedModel());
        opens("ACTION_FORWARD_FEED", forward, "ForwardPublishActivity");
    }

    @Test
    public void aForwardWithoutItsFeedOpensNothing() {
        assertNull(send("ACTION_FORWARD_FEED", new Bundle()));
    }
}
