package com.iqiyi.acg.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.comic.cdetail.authors.AuthorWorksListActivity;
import com.iqiyi.acg.comic.scapture.AcgCReaderCaptureActivity;
import com.iqiyi.acg.comicphotobrowser.ComicPhotoBrowserActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.commonwidget.capture.editorsaver.CaptureHelper;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * Screens of the comic part that nothing in the built app starts yet open from the Intent they
 * read: the author's works list, the reader's capture page (on the episode the capture helper
 * holds) and the older photo browser.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicUnstartedScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        QyContext.bindContext(app);
        March.start(app);
    }

    @After
    public void tearDown() {
        CaptureHelper.currentEpisode = null;
        March.destroy();
    }

    @Test
    public void theAuthorWorksListOpensForTheComic() {
        Intent intent = new Intent(app, AuthorWorksListActivity.class)
                .putExtra("authorName", "author").putExtra("comicId", "4001");
        AuthorWorksListActivity works = Robolectric.buildActivity(AuthorWorksListActivity.class, intent).setup().get();
        assertFalse(works.isFinishing());
        assertEquals("author", ((TextView) works.findViewById(R.id.tv_title_read_comment_horizontal)).getText().toString());
    }

    @Test
    public void theCapturePageListsTheEpisodesPicturesWithAnAddress() {
        PictureItem first = new PictureItem();
        first.url = "http://127.0.0.1/1.jpg";
        PictureItem blank = new PictureItem();
        EpisodeItem episode = new EpisodeItem();
        episode.episodeId = "5001";
        episode.pictureItems = Arrays.asList(first, blank);
        CaptureHelper.currentEpisode = episode;

        AcgCReaderCaptureActivity capture = Robolectric.buildActivity(AcgCReaderCaptureActivity.class).setup().get();
        assertSame(capture, AcgComicComponent.currentCaptureActivity);
        RecyclerView origins = capture.findViewById(R.id.capture_origin_list);
        assertEquals(1, origins.getAdapter().getItemCount());
    }

    @Test
    public void thePhotoBrowserOpensOnThePictures() {
        ArrayList<FeedContentsBean> pictures = new ArrayList<>();
        pictures.add(new FeedContentsBean("http://127.0.0.1/1.jpg"));
        pictures.add(new FeedContentsBean("http://127.0.0.1/2.jpg"));
        Intent intent = new Intent(app, ComicPhotoBrowserActivity.class)
                .putParcelableArrayListExtra("COMIC_PHOTO_CONTENT_LIST", pictures)
                .putExtra("COMIC_PHOTO_CONTENT_POSITION", 1)
                .putExtra("COMIC_PHOTO_CONTENT_FEED_ID", "7001");
        ComicPhotoBrowserActivity browser = Robolectric.buildActivity(ComicPhotoBrowserActivity.class, intent).setup().get();
        assertFalse(browser.isFinishing());
    }
}
