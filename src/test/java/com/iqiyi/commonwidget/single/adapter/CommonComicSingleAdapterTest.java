package com.iqiyi.commonwidget.single.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.commonwidget.R;
import com.iqiyi.passportsdk.model.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The single-work list as the search page and the manga publisher use it: grouped into a video and
 * a comic section of at most three works each, with "more" only on a cut section; and the default delete taking the row's work out of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonComicSingleAdapterTest {
    private Activity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the application sets them at start
        AppContextHolder.appContext = activity.getApplicationContext();
        AppGlobals.appContext = activity.getApplicationContext();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    private static SearchResultBean work(long id, int business) {
        SearchResultBean bean = new SearchResultBean();
        bean.bookId = id;
        bean.business = business;
        bean.title = "work " + id;
        bean.authorsName = "A";
        bean.serializeStatus = 1;
        bean.lastChapterOrder = 12;
        return bean;
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    @Test
    public void groupedSectionsShowAtMostThreeWorksAndMoreOnlyWhenCut() {
        CommonComicSingleAdapter adapter = new CommonComicSingleAdapter(1, false);
        final List<Integer> moreClicked = new ArrayList<>();
        adapter.setListener(new CommonComicSingleAdapter.DefaultItemClickListener() {
            @Override
            public void onHeaderMoreClick(View v, SingleHeaderBean header) {
                moreClicked.add(header.headerType);
            }
        });
        List<SearchResultBean> works = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            works.add(work(i, 1));
        }
        works.add(work(11, 2));
        works.add(work(12, 2));
        works.add(work(21, 3));
        adapter.setGroupedData(works);
        list.setAdapter(adapter);
        layout();

        assertEquals(7, adapter.getItemCount());
        View videoHeader = list.findViewHolderForAdapterPosition(0).itemView;
        View comicHeader = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("相关动画", ((TextView) videoHeader.findViewById(R.id.search_block_header_title)).getText().toString());
        assertEquals(View.VISIBLE, videoHeader.findViewById(R.id.search_block_header_more).getVisibility());
        assertEquals(View.GONE, comicHeader.findViewById(R.id.search_block_header_more).getVisibility());
        videoHeader.findViewById(R.id.search_block_header_more).performClick();
        assertEquals(List.of(2), moreClicked);
    }

    @Test
    public void defaultDeleteTakesTheRowsWorkOutOfTheList() {
        CommonComicSingleAdapter adapter = new CommonComicSingleAdapter(3, false);
        final List<Long> opened = new ArrayList<>();
        adapter.setListener(new CommonComicSingleAdapter.DefaultItemClickListener() {
            @Override
            public void onItemClick(View v, SearchResultBean itemData) {
                opened.add(itemData.bookId);
            }
        });
        List<SearchResultBean> works = new ArrayList<>();
        works.add(work(1, 2));
        works.add(work(2, 2));
        adapter.setData(works);
        list.setAdapter(adapter);
        layout();

        list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.comic_single_item_right_btn_layout).performClick();
        layout();

        assertEquals(1, adapter.getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(List.of(2L), opened);
    }
}
