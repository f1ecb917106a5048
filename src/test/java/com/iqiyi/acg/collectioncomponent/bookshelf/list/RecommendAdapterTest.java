package com.iqiyi.acg.collectioncomponent.bookshelf.list;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.dataloader.beans.RecommendComicBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The bookshelf's recommend list: a header row above the recommendations, none when there are none. */
@RunWith(RobolectricTestRunner.class)
public class RecommendAdapterTest {

    @Test
    public void theRowsAnnouncedToTheListMatchTheRowsShownHeaderIncluded() {
        RecommendAdapter adapter = new RecommendAdapter(null);
        int[] announced = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                announced[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                announced[0] -= itemCount;
            }
        });

        adapter.addRecommendComicList(Arrays.asList(new RecommendComicBean(), new RecommendComicBean()));
        assertEquals(adapter.getItemCount(), announced[0]);
        adapter.setRecommendComicList(Arrays.asList(new RecommendComicBean()));
        assertEquals(adapter.getItemCount(), announced[0]);
        adapter.removeItem(1);
        assertEquals(0, adapter.getItemCount());
        assertEquals(0, announced[0]);
    }
}
