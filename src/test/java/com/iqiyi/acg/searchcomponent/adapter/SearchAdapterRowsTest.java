package com.iqiyi.acg.searchcomponent.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.suggest.SearchHistoryViewHolder;
import com.iqiyi.acg.searchcomponent.suggest.SearchHistoryViewModel;
import com.iqiyi.acg.searchcomponent.suggest.recommend.CartoonRecyclerViewAdapter;
import com.iqiyi.acg.searchcomponent.suggest.recommend.ComicRecyclerViewAdapter;
import com.iqiyi.acg.searchcomponent.suggest.recommend.CommunityRecyclerViewAdapter;
import com.iqiyi.acg.searchcomponent.suggest.recommend.HotRecyclerViewAdapter;
import com.iqiyi.acg.searchcomponent.suggest.recommend.RecommendRecyclerViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The search lists' adapter (as the mix, category and comic result pages make it) builds a row for each
 * row type the search models give, including the user block and the video row; the recommend tabs'
 * lists (as SearchHotFragment and the other recommend pages make them) build their top and common rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAdapterRowsTest {

    private Activity page;
    private RecyclerView list;

    @Before
    public void setUp() {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(page);
        list.setLayoutManager(new LinearLayoutManager(page));
    }

    @Test
    public void eachRowTypeGetsItsHolder() {
        SearchAdapter adapter = new SearchAdapter();
        int[] types = {0, 1, 2, 3, 4, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 23, 24, 25,
                26, 27, 28, 29, 30, 31};
        for (int type : types) {
            assertNotNull("row type " + type, adapter.onCreateViewHolder(list, type));
        }
        // the history row (as the suggest page gives it) shows one word per non-empty history
        AbsSearchViewHolder history = adapter.onCreateViewHolder(list, 0);
        new SearchHistoryViewModel(java.util.Arrays.asList("one", "", "two")).bindViewHolder(history, 0, null);
        assertEquals(2, ((SearchHistoryViewHolder) history).historyLayout.getChildCount());
    }

    @Test
    public void theRecommendListsBuildTheirTopAndCommonRows() {
        RecyclerView.Adapter<?>[] adapters = {new HotRecyclerViewAdapter(page, null),
                new CommunityRecyclerViewAdapter(page, null), new CartoonRecyclerViewAdapter(page, null),
                new ComicRecyclerViewAdapter(page, null), new RecommendRecyclerViewAdapter(page, null)};
        for (RecyclerView.Adapter<?> adapter : adapters) {
            // 1: the top rows, 2: the common rows
            assertNotNull(adapter.onCreateViewHolder(list, 1));
            assertNotNull(adapter.onCreateViewHolder(list, 2));
        }
    }
}
