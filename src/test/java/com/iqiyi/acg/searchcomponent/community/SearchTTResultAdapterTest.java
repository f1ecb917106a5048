package com.iqiyi.acg.searchcomponent.community;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.dataloader.beans.search.SearchResultTTData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The tag search's result list (as SearchTTMixResultsContainer fills it) shows each result's title
 * and kind.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTTResultAdapterTest {
    @Test
    public void aResultWithoutTitleShowsAnEmptyRowWithItsKind() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SearchTTResultAdapter adapter = new SearchTTResultAdapter(page, null);
        SearchResultTTData.Bean topic = new SearchResultTTData.Bean();
        topic.tagType = 3;
        adapter.setDataList(Arrays.asList(topic));
        adapter.setInputText("one");

        SearchTTResultAdapter.ResultViewHolder row = adapter.onCreateViewHolder(new FrameLayout(page), 0);
        adapter.onBindViewHolder(row, 0);

        assertEquals("", ((TextView) row.itemView.findViewById(R.id.search_tt_result_item_content)).getText().toString());
        assertEquals("话题", ((TextView) row.itemView.findViewById(R.id.search_tt_result_item_type)).getText().toString());
    }
}
