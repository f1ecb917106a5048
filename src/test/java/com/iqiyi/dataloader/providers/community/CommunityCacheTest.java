package com.iqiyi.dataloader.providers.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The community page first shows what CommunityProviderDelegate cached on the last launch
 * (fetchCachedRecommend): the feeds it stored come back from the file once memory is gone, and
 * an empty or broken cache gives empty answers, never an error that would fail the cached page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityCacheTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AcgApiFactory.getCache().clear();
    }

    @Test
    public void feedsCachedOnOneLaunchComeBackOnTheNext() {
        FeedModel feed = new FeedModel();
        feed.feedId = 42L;
        feed.title = "cached feed";
        CommunityListData page = new CommunityListData();
        page.feeds = new ArrayList<>();
        page.feeds.add(feed);
        page.lastId = "42";
        new CommunityCache(context).cacheCommunityList(JsonUtils.toJson(page));

        AcgApiFactory.getCache().clear();
        CommunityListData cached = new CommunityCache(context).loadCommunityList().blockingFirst();

        assertEquals(1, cached.feeds.size());
        assertEquals(42L, cached.feeds.get(0).feedId);
        assertEquals("cached feed", cached.feeds.get(0).title);
        assertEquals("42", cached.lastId);
    }

    @Test
    public void anEmptyOrBrokenCacheAnswersEmptyLists() {
        CommunityCache cache = new CommunityCache(context);
        assertTrue(cache.loadKingKong().blockingFirst().isEmpty());
        assertTrue(cache.loadChannels().blockingFirst().isEmpty());

        cache.cacheBanners("{not json");
        AcgApiFactory.getCache().clear();
        assertTrue(new CommunityCache(context).loadBanners().blockingFirst().isEmpty());
    }
}
