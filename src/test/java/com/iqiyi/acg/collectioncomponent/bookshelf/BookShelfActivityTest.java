package com.iqiyi.acg.collectioncomponent.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.collection.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bookshelf opens from the Intent that the collection component sends for the web page's "mine_bookshelf"
 * (March action "my_bookshelf"), and its back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfActivityTest {

    @Before
    public void setUp() {
        // (as ComicsApplication.attachBaseContext does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theBookshelfActionOpensTheBookshelfAndBackClosesIt() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        March.newRequest("AcgCollectionComponent", caller, "my_bookshelf").build().run();

        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(BookShelfActivity.class.getName(), intent.getComponent().getClassName());

        BookShelfActivity screen = Robolectric.buildActivity(BookShelfActivity.class, intent).setup().get();
        screen.findViewById(R.id.iv_back_bookshelf).performClick();
        assertTrue(screen.isFinishing());
    }
}
