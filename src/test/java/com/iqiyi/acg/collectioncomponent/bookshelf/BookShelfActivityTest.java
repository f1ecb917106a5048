package com.iqiyi.acg.collectioncomponent.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.collection.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The bookshelf opens from the Intent that the collection component sends for the web page's "mine_bookshelf"
 * (March action "my_bookshelf") and shows the bookshelf's list (or its empty state), and its back button shows
 * and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfActivityTest {

    @Before
    public void setUp() {
        // (as ComicsApplication.attachBaseContext does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        // (as CacheAndRedDotInitializer does: the list reads the collections from the app's database)
        CartoonDatabaseManager.getInstance().init(AppGlobals.appContext, (type, message) -> { });
    }

    @Test
    public void theBookshelfActionOpensTheBookshelfListAndBackClosesIt() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        March.newRequest("AcgCollectionComponent", caller, "my_bookshelf").build().run();

        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(BookShelfActivity.class.getName(), intent.getComponent().getClassName());

        BookShelfActivity screen = Robolectric.buildActivity(BookShelfActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View list = screen.findViewById(R.id.collection_list);
        assertTrue(list.isShown());
        assertTrue(list.getHeight() > 0);
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_back_bookshelf)).getDrawable());
        screen.findViewById(R.id.iv_back_bookshelf).performClick();
        assertTrue(screen.isFinishing());
    }
}
