package com.iqiyi.acg.communitycomponent.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.acg.communitycomponent.topic.list.BaseTopicListFragment;
import com.iqiyi.acg.communitycomponent.topic.list.NewTopicListActivity;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The topic list opened by the publish page: its hot and followed tabs, and a picked topic handed
 * back as the page's result.
 */
@RunWith(RobolectricTestRunner.class)
public class NewTopicListActivityTest {

    @Test
    public void aTopicPickedForThePublishPageIsReturned() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        AppConstants.mAppContext = AppGlobals.appContext;
        URLConstants.init(true);
        Intent intent = new Intent(AppGlobals.appContext, NewTopicListActivity.class)
                .putExtra("is_from_publish_page", true);
        NewTopicListActivity page = Robolectric.buildActivity(NewTopicListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(2, page.getSupportFragmentManager().getFragments().size());

        BaseTopicListFragment hot = (BaseTopicListFragment) page.getSupportFragmentManager().getFragments().get(0);
        hot.onItemClick(0, 42L, "topic");

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("42", shadowOf(page).getResultIntent().getStringExtra("topic_id"));
        assertEquals("topic", shadowOf(page).getResultIntent().getStringExtra("topic_title"));
    }
}
