package com.iqiyi.acg.comicphotobrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.comicphotobrowser.consecutive.ConsecutivePhotoBrowserActivity;
import com.iqiyi.acg.comicphotobrowser.singlegallery.PhotoBrowserActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The photo browser component ("COMIC_PHOTO_BROWSER_COMPONENT") opens the single gallery for a
 * feed card's pictures as the home cards ask for it, and the consecutive browser; no picture, no
 * gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoBrowserComponentTest {

    private Activity caller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        QyContext.sAppContext = app;
        March.start(app);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    private Intent browse(String action, int pictures) {
        // (as the home feed card, AbsUGCCard, asks for its pictures)
        ArrayList<FeedContentsBean> contents = new ArrayList<>();
        for (int i = 0; i < pictures; i++) {
            contents.add(new FeedContentsBean("https://img.example/" + i + ".jpg"));
        }
        FeedModel feed = new FeedModel();
        feed.feedId = 77;
        feed.contentType = 1;
        feed.imgTotal = pictures;
        feed.contents = contents;
        Bundle bundle = new Bundle();
        bundle.putSerializable("COMIC_PHOTO_CONTENT_FEED_MODEL", feed);
        bundle.putInt("COMIC_PHOTO_CONTENT_POSITION", 1);
        bundle.putString("COMIC_PHOTO_CONTENT_FEED_ID", "77");
        bundle.putBoolean("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);
        bundle.putInt("CONTENT_TOTAL", pictures);
        bundle.putParcelableArrayList("COMIC_PHOTO_CONTENT_LIST", contents);
        March.newRequest("COMIC_PHOTO_BROWSER_COMPONENT", caller, action).setParams(bundle).build().run();
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void theGalleryOpensAtTheTappedPictureOfTheFeed() {
        Intent intent = browse("ACTION_START_PHOTO_BROWSER", 2);
        assertEquals(PhotoBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("COMIC_PHOTO_CONTENT_POSITION", 0));
        assertEquals("77", intent.getStringExtra("COMIC_PHOTO_CONTENT_FEED_ID"));
        assertEquals(2, intent.getParcelableArrayListExtra("COMIC_PHOTO_CONTENT_LIST").size());
        assertFalse(Robolectric.buildActivity(PhotoBrowserActivity.class, intent).setup().get().isFinishing());

        assertNull("no picture, no gallery", browse("ACTION_START_PHOTO_BROWSER", 0));
    }

    @Test
    public void theConsecutiveBrowserOpensWithTheFeedsPictures() {
        Intent intent = browse("ACTION_START_PHOTO_BROWSER_CONSECUTIVE", 2);
        assertEquals(ConsecutivePhotoBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("77", intent.getStringExtra("COMIC_PHOTO_CONTENT_FEED_ID"));
        assertFalse(Robolectric.buildActivity(ConsecutivePhotoBrowserActivity.class, intent).setup().get().isFinishing());
    }
}
