package com.iqiyi.acg.communitycomponent;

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
 * The community's pages open from the Intents that the community component sends for its page actions
 * (the feed items, profile and circle views ask for them by these names).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {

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

    private void opens(String action, String screen, String... extras) {
        Bundle params = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            params.putString(extras[i], extras[i + 1]);
        }
        March.newRequest("COMMUNITY_COMPONENT", caller, action).setParams(params).build().run();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(action, intent);
        assertEquals(action, screen, intent.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        try {
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .create().start().resume();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theActionInTheParamsOpensItsPage() {
        // (as the Flutter bridge and the mine page ask for a follow list: the action in the params)
        Bundle params = new Bundle();
        params.putString("user_id", "1001");
        params.putString("action", "personal_following");
        March.newComponentRequest("COMMUNITY_COMPONENT").setContext(caller).setParams(params).build().run();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("FollowListActivity", intent.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        assertEquals("1001", intent.getStringExtra("user_id"));
        assertEquals(2, intent.getIntExtra("type", 0));

        // no action in the request nor in the params: nothing opens
        Bundle none = new Bundle();
        none.putString("user_id", "1001");
        March.newComponentRequest("COMMUNITY_COMPONENT").setContext(caller).setParams(none).build().run();
        assertNull(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void thePageActionsOpenTheirPages() {
        opens("personal_follower", "FollowListActivity", "user_id", "1001");
        opens("show_feed_tag_detail_page", "FeedTagDetailActivity", "feed_tag_id", "5");
        opens("mood_list_page", "MoodListActivity");
        opens("partition_page", "PartitionActivity");
        opens("label_page", "LabelActivity", "topic_id", "3");
        opens("show_album_detail_page", "NewAlbumDetailActivity", "album_id", "8");
        opens("show_album_list_page", "AlbumListActivity", "album_id", "8", "current_user_id", "1001");
        opens("ACTION_MORE_RECOMMEND", "MoreRecommendActivity", "user_id", "1001");
        opens("ACTION_START_FEED_CIRCLE", "FeedCircleActivity");
        opens("ACTION_SELECT_FEED_CIRCLE", "FeedCircleSelectActivity");
        opens("ACTION_TAG_LIST_PAGE", "TagListActivity");
    }
}
