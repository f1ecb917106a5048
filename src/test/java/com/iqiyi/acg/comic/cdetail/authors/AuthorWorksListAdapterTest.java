package com.iqiyi.acg.comic.cdetail.authors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.biz.cartoon.model.ComicDetailNBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The author's works list: each row shows its own work's title and tags. */
@RunWith(RobolectricTestRunner.class)
public class AuthorWorksListAdapterTest {

    private AuthorWorksListAdapter adapter;
    private FrameLayout parent;

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        adapter = new AuthorWorksListAdapter(activity);
    }

    private static ComicDetailNBean work(String title, String... tags) {
        ComicDetailNBean bean = new ComicDetailNBean();
        bean.title = title;
        bean.comicTags = Arrays.asList(tags);
        return bean;
    }

    @Test
    public void reloadingAsManyWorksRefreshesTheList() {
        adapter.setData(Collections.singletonList(work("Old")));
        boolean[] refreshed = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        adapter.setData(Collections.singletonList(work("New")));
        assertTrue(refreshed[0]);
    }

    @Test
    public void aRowReusedForAWorkWithoutTagsShowsNoTags() {
        adapter.setData(Arrays.asList(work("Tagged", "a", "b", "c"), work("Plain")));
        AuthorWorksListAdapter.WorkViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.tag1View.getVisibility());
        assertEquals(View.GONE, holder.tag3View.getVisibility());
    }
}
