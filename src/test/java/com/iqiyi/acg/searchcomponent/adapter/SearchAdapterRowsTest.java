package com.iqiyi.acg.searchcomponent.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.mix.SearchResultAlbumBlockViewModel;
import com.iqiyi.acg.searchcomponent.mix.SearchResultTagBlockViewModel;
import com.iqiyi.acg.searchcomponent.mix.SearchResultTopicBlockViewModel;
import com.iqiyi.acg.searchcomponent.mix.SearchResultUserBlockViewHolder;
import com.iqiyi.acg.searchcomponent.mix.SearchResultUserBlockViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchCategoryBean;
import com.iqiyi.acg.searchcomponent.model.SearchHotData;
import com.iqiyi.acg.searchcomponent.model.SearchRecommendData;
import com.iqiyi.acg.searchcomponent.suggest.SearchHotViewHolder;
import com.iqiyi.acg.searchcomponent.suggest.SearchHotViewModel;
import com.iqiyi.acg.searchcomponent.suggest.SearchHistoryViewHolder;
import com.iqiyi.acg.searchcomponent.suggest.SearchHistoryViewModel;
import com.iqiyi.acg.searchcomponent.suggest.recommend.BaseSearchRRecyclerViewAdapter;
import com.iqiyi.acg.searchcomponent.suggest.recommend.CartoonRecyclerViewAdapter;
import com.iqiyi.acg.searchcomponent.suggest.recommend.ComicRecyclerViewAdapter;
import com.iqiyi.acg.searchcomponent.suggest.recommend.CommunityRecyclerViewAdapter;
import com.iqiyi.acg.searchcomponent.suggest.recommend.HotRecyclerViewAdapter;
import com.iqiyi.acg.searchcomponent.suggest.recommend.RecommendRecyclerViewAdapter;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.TopicBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    private static List<SearchRecommendData> comics(String tags) {
        List<SearchRecommendData> comics = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            SearchRecommendData comic = new SearchRecommendData();
            comic.type = "comic";
            comic.title = "comic " + i;
            comic.showInfo = new SearchRecommendData.ShowInfo();
            comic.showInfo.tags = tags;
            comics.add(comic);
        }
        return comics;
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRecommendRowBoundAgainToAComicWithOneTagShowsOnlyThatTag() {
        BaseSearchRRecyclerViewAdapter[] adapters = {new HotRecyclerViewAdapter(page, null),
                new CartoonRecyclerViewAdapter(page, null), new ComicRecyclerViewAdapter(page, null),
                new RecommendRecyclerViewAdapter(page, null)};
        for (BaseSearchRRecyclerViewAdapter adapter : adapters) {
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 2);
            adapter.refreshData(comics("one,two,three"));
            adapter.onBindViewHolder(row, 1);
            // the list is refreshed and the same row shows a comic with one tag
            adapter.refreshData(comics("one"));
            adapter.onBindViewHolder(row, 1);
            String name = adapter.getClass().getSimpleName();
            assertEquals(name, android.view.View.VISIBLE, row.itemView.findViewById(com.iqiyi.acg.searchcomponent.R.id.tv1_classify_item_comiclist1).getVisibility());
            assertEquals(name, android.view.View.GONE, row.itemView.findViewById(com.iqiyi.acg.searchcomponent.R.id.tv2_classify_item_comiclist1).getVisibility());
            assertEquals(name, android.view.View.GONE, row.itemView.findViewById(com.iqiyi.acg.searchcomponent.R.id.tv3_classify_item_comiclist1).getVisibility());
        }
    }

    private static <T> SearchCategoryBean<T> block(long total, List<T> items) {
        SearchCategoryBean<T> bean = new SearchCategoryBean<>();
        bean.total = total;
        bean.dataList = items;
        return bean;
    }

    @Test
    public void theMixBlocksShowTheirFirstItemsAndReportClicksToTheCallback() {
        List<String> calls = new ArrayList<>();
        SearchAdapterCallback callback = (SearchAdapterCallback) Proxy.newProxyInstance(
                SearchAdapterCallback.class.getClassLoader(), new Class<?>[]{SearchAdapterCallback.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args != null && args.length > 1 ? ":" + args[1] : ""));
                    return method.getReturnType() == boolean.class ? false : null;
                });
        FeedAlbumBean album = new FeedAlbumBean();
        album.setAlbumId("a1");
        album.setAlbumTitle("album one");
        FeedTagBean tag = new FeedTagBean("t1", "tag one");
        TopicBean topic = new TopicBean(7L, "topic one");
        AbsSearchViewModel[] blocks = {
                new SearchResultAlbumBlockViewModel(block(2, Arrays.asList(album)), "one", null),
                new SearchResultTagBlockViewModel(block(1, Arrays.asList(tag)), "one", null),
                new SearchResultTopicBlockViewModel(block(3, Arrays.asList(topic)), "one", null)};
        String[] clicked = {"onClickAlbum", "onClickTag", "onClickTopic"};
        for (int i = 0; i < blocks.length; i++) {
            AbsSearchViewHolder holder = new SearchAdapter().onCreateViewHolder(list, blocks[i].type);
            blocks[i].bindViewHolder(holder, 4, callback);
            calls.clear();
            holder.itemView.performClick();
            // the block's own click, then the item report
            assertEquals(clicked[i], calls.get(0).split(":")[0]);
            assertEquals("onClickItem:4", calls.get(1));
        }
        // the tag block holds one tag in all: no "more"; the topic block holds three
        AbsSearchViewHolder tagRow = new SearchAdapter().onCreateViewHolder(list, blocks[1].type);
        blocks[1].bindViewHolder(tagRow, 0, callback);
        assertEquals(android.view.View.GONE,
                tagRow.itemView.findViewById(com.iqiyi.acg.searchcomponent.R.id.search_tag_block_header_more).getVisibility());

        // the user block: two users fill two of its four slots, the others are hidden
        FeedUserBean one = new FeedUserBean();
        one.nickName = "one";
        one.uid = 1;
        FeedUserBean two = new FeedUserBean();
        two.nickName = "two";
        two.uid = 2;
        SearchResultUserBlockViewHolder users = (SearchResultUserBlockViewHolder)
                new SearchAdapter().onCreateViewHolder(list, 19);
        new SearchResultUserBlockViewModel(block(2, Arrays.asList(one, two)), "one", null).bindViewHolder(users, 5, callback);
        assertEquals(android.view.View.VISIBLE, users.nameViews.get(1).getVisibility());
        assertEquals(android.view.View.GONE, users.nameViews.get(2).getVisibility());
        calls.clear();
        users.containerViews.get(1).performClick();
        assertTrue(calls.toString(), calls.get(0).startsWith("onClickUser") && calls.get(1).equals("onClickItem:2"));
    }

    @Test
    public void theHotRowShowsWordsUpToTheFirstUntitledOneAndReportsThemOneBased() {
        List<String> calls = new ArrayList<>();
        SearchAdapterCallback callback = (SearchAdapterCallback) Proxy.newProxyInstance(
                SearchAdapterCallback.class.getClassLoader(), new Class<?>[]{SearchAdapterCallback.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + ":" + ((SearchHotData.InnerDataBean) args[0]).title + ":" + args[1]);
                    return null;
                });
        List<SearchHotData.InnerDataBean> hots = new ArrayList<>();
        for (String title : new String[]{"one", "two", "", "four"}) {
            SearchHotData.InnerDataBean hot = new SearchHotData.InnerDataBean();
            hot.title = title;
            hots.add(hot);
        }
        SearchHotViewHolder row = (SearchHotViewHolder) new SearchAdapter().onCreateViewHolder(list, 1);
        new SearchHotViewModel(hots).bindViewHolder(row, 0, callback);
        assertEquals(2, row.flowLayout.getChildCount());
        assertEquals(Arrays.asList("onShowHot:one:1", "onShowHot:two:2"), calls);
        calls.clear();
        row.flowLayout.getChildAt(1).performClick();
        assertEquals(Arrays.asList("onClickHot:two:2"), calls);
    }
}
