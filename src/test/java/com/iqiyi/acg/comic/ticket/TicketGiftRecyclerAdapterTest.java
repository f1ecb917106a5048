package com.iqiyi.acg.comic.ticket;

import static org.junit.Assert.assertEquals;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.ticket.FansTicketRankDetailInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rows of a ticket rank page, as the monthly ticket page hands over the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketGiftRecyclerAdapterTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aRankAnswerWithNoListStillShowsTheRankPage() {
        TicketGiftRecyclerAdapter adapter = new TicketGiftRecyclerAdapter(0);
        adapter.setData(new FansTicketRankDetailInfo(), null);
        assertEquals(3, adapter.getItemCount());
        assertEquals(TicketGiftRecyclerAdapter.VIEW_TYPE_HEAD, adapter.getItemViewType(0));
        assertEquals(TicketGiftRecyclerAdapter.VIEW_TYPE_RANK, adapter.getItemViewType(1));
        assertEquals(TicketGiftRecyclerAdapter.VIEW_TYPE_EMPTY, adapter.getItemViewType(2));
    }
}
