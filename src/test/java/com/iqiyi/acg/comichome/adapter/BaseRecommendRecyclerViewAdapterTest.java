package com.iqiyi.acg.comichome.adapter;

import static org.junit.Assert.assertTrue;

import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recommend page's cards take a follow made elsewhere, as the page passes on the follow event.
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
}
