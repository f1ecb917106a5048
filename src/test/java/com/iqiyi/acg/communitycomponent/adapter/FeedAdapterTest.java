package com.iqiyi.acg.communitycomponent.adapter;

import static org.junit.Assert.assertEquals;

import com.iqiyi.dataloader.beans.community.FeedModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The community feed list. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdapterTest {

    @Test
    public void removingAFeedRemovesEachOfItsRows() {
        FeedAdapter adapter = new FeedAdapter(RuntimeEnvironment.getApplication());
        adapter.appendFeeds(Arrays.asList(feed(1), feed(2), feed(2), feed(3)));

        adapter.removeFeed("2");

        assertEquals(2, adapter.getItemCount());
    }

    private static FeedModel feed(long id) {
        FeedModel feed = new FeedModel();
        feed.setFeedid(id);
        return feed;
    }
}
