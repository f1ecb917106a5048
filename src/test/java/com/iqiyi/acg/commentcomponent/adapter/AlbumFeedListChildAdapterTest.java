package com.iqiyi.acg.commentcomponent.adapter;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feeds of an album shown in a long feed's detail, one row each. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFeedListChildAdapterTest {

    @Test
    public void moreFeedsOfTheAlbumAreInsertedAfterTheShownOnes() {
        AlbumFeedListChildAdapter adapter = new AlbumFeedListChildAdapter();
        adapter.addData(Arrays.asList(new FeedModel(), new FeedModel()));
        StringBuilder calls = new StringBuilder();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) { calls.append("+").append(start).append(",").append(count); }

            @Override
            public void onItemRangeChanged(int start, int count) { calls.append("~").append(start).append(",").append(count); }
        });
        adapter.addData(Arrays.asList(new FeedModel(), new FeedModel(), new FeedModel()));
        assertEquals("+2,3", calls.toString());
    }
}
