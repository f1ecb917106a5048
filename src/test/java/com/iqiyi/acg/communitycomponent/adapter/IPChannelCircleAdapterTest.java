package com.iqiyi.acg.communitycomponent.adapter;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.IPChannelCircleViewHolder;
import com.iqiyi.dataloader.beans.community.IPChannelBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The circles row of an IP channel in the feed. */
@RunWith(RobolectricTestRunner.class)
public class IPChannelCircleAdapterTest {

    @Test
    public void aRowReboundWithOtherCirclesTellsItsListTheNewCount() {
        IPChannelCircleViewHolder row = new IPChannelCircleViewHolder(LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.ipchannel_circle_layout, null));
        RecyclerView.Adapter<?> circles = ((RecyclerView) row.itemView.findViewById(R.id.ipchannel_circle_list)).getAdapter();
        int[] told = {0};
        circles.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() { told[0] = circles.getItemCount(); }

            @Override
            public void onItemRangeInserted(int start, int count) { told[0] += count; }

            @Override
            public void onItemRangeRemoved(int start, int count) { told[0] -= count; }
        });

        row.bind(channel(3));
        row.bind(channel(1));

        assertEquals(1, told[0]);
    }

    private static IPChannelBean channel(int circles) {
        IPChannelBean bean = new IPChannelBean();
        bean.circleList = new ArrayList<>();
        for (int i = 0; i < circles; i++) {
            IPChannelBean.IPCircleBean circle = new IPChannelBean.IPCircleBean();
            circle.circleId = "c" + i;
            bean.circleList.add(circle);
        }
        return bean;
    }
}
