package com.iqiyi.acg.feedpublishcomponent.mood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.widgets.FeedPublishBottomView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The mood editor opens from the Intent that the feed publish component sends for
 * "ACTION_PUBLISH_MOOD", and its bottom bar shows the album that the request's bundle chose.
 */
@RunWith(RobolectricTestRunner.class)
public class MoodPublishActivityTest {

    @Before
    public void setUp() {
        // (as ComicsApplication.attachBaseContext does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        // the editor's image views are drawee views (Fresco, SoLoader's test mode)
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theMoodActionOpensTheEditorWithTheChosenAlbum() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        March.newRequest("FeedPublishComponent", caller, "ACTION_PUBLISH_MOOD")
                .extra("ALBUM_ID", "a1")
                .extra("ALBUM_TITLE", "My album")
                .build().run();

        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(MoodPublishActivity.class.getName(), intent.getComponent().getClassName());

        MoodPublishActivity screen = Robolectric.buildActivity(MoodPublishActivity.class, intent).setup().get();
        FeedPublishBottomView bottom = screen.findViewById(R.id.fpbv_bottom_publish);
        assertTrue(bottom.hasAlbum());
        assertEquals("My album", ((TextView) bottom.findViewById(R.id.txt_alumb)).getText().toString());
    }
}
