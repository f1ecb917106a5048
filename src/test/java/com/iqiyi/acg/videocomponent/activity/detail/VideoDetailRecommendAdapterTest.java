package com.iqiyi.acg.videocomponent.activity.detail;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.dataloader.beans.video.RelatedVideosBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The detail page's recommendations: each appended page is announced to the list at the rows it
 * takes, the title row first when the list was empty.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailRecommendAdapterTest {

    @Test
    public void appendedPagesAreAnnouncedAtTheirRows() {
        VideoDetailRecommendAdapter adapter = new VideoDetailRecommendAdapter(null);
        StringBuilder inserted = new StringBuilder();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.append(positionStart).append('+').append(itemCount).append(' ');
            }
        });

        adapter.appendList(Arrays.asList(new RelatedVideosBean(), new RelatedVideosBean()));
        adapter.appendList(Arrays.asList(new RelatedVideosBean()));

        assertEquals(4, adapter.getItemCount());
        assertEquals("0+3 3+1 ", inserted.toString());
    }
}
