package com.iqiyi.acg.comic.creader.catalog;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.CReaderContext;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's catalog drawer page on the reader's CReaderContext: it lists the context's episodes
 * with the comic's update state, the sort button turns the order round, and a tapped row tells the
 * select listener its episode.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadCatalogFragmentTest {

    @Test
    public void theCatalogListsTheEpisodesAndATappedRowPicksItsEpisode() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        AppConstants.mAppContext = app;
        // (the page's own catalog load runs offline)
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CReaderContext context = new CReaderContext("4001");
        ComicDetailNBean detail = new ComicDetailNBean();
        detail.comicId = "4001";
        detail.serializeStatus = 1;
        detail.episodeCount = 3;
        context.setInitDetail(detail);
        ComicCatalog catalog = new ComicCatalog();
        catalog.serializeStatus = 1;
        catalog.episodeCount = 3;
        catalog.episodeItemList = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            EpisodeItem item = new EpisodeItem();
            item.episodeId = "500" + i;
            item.episodeOrder = i;
            item.episodeTitle = "第" + i + "话";
            catalog.episodeItemList.add(item);
        }
        context.setUpdateCatalog(catalog);

        AcgBaseCompatActivity activity = Robolectric.buildActivity(AcgBaseCompatActivity.class).setup().get();
        ReadCatalogFragment fragment = new ReadCatalogFragment();
        fragment.setReaderContext(context);
        List<String> picked = new ArrayList<>();
        fragment.setEpisodeSelectListener(picked::add);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        View root = fragment.getView();

        assertEquals("已完结", ((TextView) root.findViewById(R.id.chapterStatu)).getText().toString());
        assertEquals("全部3话", ((TextView) root.findViewById(R.id.chapterCount)).getText().toString());
        RecyclerView list = root.findViewById(R.id.comicDetailRecyclerView);
        layout(list);
        assertEquals(3, list.getChildCount());
        assertEquals("1", rowOrder(list, 0));

        root.findViewById(R.id.sortStatus).performClick();
        ShadowLooper.idleMainLooper();
        layout(list);
        assertEquals("倒序", ((TextView) root.findViewById(R.id.sortStatus)).getText().toString());
        assertEquals("3", rowOrder(list, 0));

        tap(list, list.getChildAt(1));
        assertEquals(1, picked.size());
        assertEquals("5002", picked.get(0));
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    private static String rowOrder(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.comic_reader_catalog_item_title)).getText().toString();
    }

    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
