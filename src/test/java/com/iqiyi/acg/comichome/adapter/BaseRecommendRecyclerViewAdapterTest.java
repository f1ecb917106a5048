package com.iqiyi.acg.comichome.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recommend page's cards take a follow made elsewhere, as the page passes on the follow event;
 * a next page of cards is told to the list as rows inserted after the cards it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRecommendRecyclerViewAdapterTest {

    private static CHCardBean.PageBodyBean userCard(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean... blocks) {
        CHCardBean.PageBodyBean card = new CHCardBean.PageBodyBean();
        card.cardBody = new CHCardBean.PageBodyBean.CardBodyBean();
        card.cardBody.type = 306;
        card.cardBody.bodyData = new ArrayList<>(Arrays.asList(blocks));
        return card;
    }

    @Test
    public void aFollowReachesTheUsersCardPastACardWithNoBlocks() {
        CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean block = new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean();
        block.blockData = new CHCardBean.PageBodyBean.BlockDataBean();
        block.blockData.user = new FeedUserBean();
        block.blockData.user.uid = 7;
        BaseRecommendRecyclerViewAdapter adapter = new BaseRecommendRecyclerViewAdapter(RuntimeEnvironment.getApplication(), null, null, null);
        adapter.refreshComicHome(Arrays.asList(userCard(), userCard(block)));

        adapter.updateFollowState("7", true);
        assertTrue(block.blockData.followed);
    }

    private static List<String> announced(RecyclerView.Adapter<?> adapter) {
        List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add("inserted " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                events.add("changed " + positionStart + "+" + itemCount);
            }
        });
        return events;
    }

    @Test
    public void aNextPageOfCardsIsInsertedAfterTheCardsShown() {
        BaseRecommendRecyclerViewAdapter adapter = new BaseRecommendRecyclerViewAdapter(RuntimeEnvironment.getApplication(), null, null, null);
        adapter.refreshComicHome(Arrays.asList(userCard(), userCard()));
        List<String> events = announced(adapter);

        adapter.addPageBodyBeanList(Arrays.asList(userCard(), userCard(), userCard()));
        assertEquals(Arrays.asList("inserted 2+3"), events);
        assertEquals(5, adapter.getItemCount());
    }

    @Test
    public void theHomeTabsNextPageOfCardsIsInsertedAfterTheCardsShown() {
        HomeCardViewAdapter adapter = new HomeCardViewAdapter(RuntimeEnvironment.getApplication(), null, null, null);
        adapter.setPageBodyBeanList(Arrays.asList(userCard(), userCard()));
        List<String> events = announced(adapter);

        adapter.addPageBodyBeanList(Arrays.asList(userCard(), userCard(), userCard()));
        assertEquals(Arrays.asList("inserted 2+3"), events);
        assertEquals(5, adapter.getItemCount());
    }
}
