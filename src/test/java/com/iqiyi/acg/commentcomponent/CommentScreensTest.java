package com.iqiyi.acg.commentcomponent;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The comment pages open from the Intents that the comment component sends: a comment's replies and the
 * report page; a comment detail asked for without its comment opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {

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
        March.newRequest("COMIC_COMMENT_DETAIL", caller, action).setParams(params).build().run();
        return shadowOf(caller).getNextStartedActivity();
    }

    private void opens(String action, Bundle params, String screen) throws Exception {
        Intent intent = send(action, params);
        assertNotNull(action, intent);
        assertEquals(action, screen, intent.getComponent().getClassName().replaceFirst(".*\\.", ""));
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .create().start().resume();
    }

    private static Bundle of(String... extras) {
        Bundle params = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            params.putString(extras[i], extras[i + 1]);
        }
        return params;
    }

    @Test
    public void theCommentActionsOpenTheirPages() throws Exception {
        opens("ACTION_COMIC_COMMENT_CHILD_LIST", of("ITEM_ID", "300"), "CommentChildListActivity");
        opens("ACTION_REPORT", of("REPORT_ID", "300", "REPORT_TYPE", "comment"), "CommentReportActivity");
    }

    @Test
    public void theActionInTheParamsOpensItsPage() {
        // (as the photo browser asks for a feed's detail: the action in the params, none in the request)
        March.obtain("COMIC_COMMENT_DETAIL").setContext(caller)
                .setParams(of("ACTION", "ACTION_FEED_DETAIL", "FEED_ID", "700")).build().run();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("LongFeedDetailActivity", intent.getComponent().getClassName().replaceFirst(".*\\.", ""));
        assertEquals("700", intent.getBundleExtra("VIEW_DATA").getString("FEED_ID"));
    }

    @Test
    public void aCommentDetailWithoutItsCommentOpensNothing() {
        assertNull(send("ACTION_COMIC_COMMENT_DETAIL", of("COMIC_ID", "100")));
    }
}
