package com.iqiyi.acg.biz.cartoon.im.message.adpter;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.biz.cartoon.model.MyMessageBean.ContentListBean;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message lists' adapter: a next page is told to the list as rows inserted after the shown ones.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMessageAdapterTest {

    @Test
    public void aNextPageIsInsertedAfterTheShownRows() {
        BaseMessageAdapter adapter = new BaseMessageAdapter(RuntimeEnvironment.getApplication()) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }
        };
        adapter.setData(Collections.singletonList(new ContentListBean()));
        StringBuilder calls = new StringBuilder();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                calls.append("+").append(start).append(",").append(count);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                calls.append("~").append(start).append(",").append(count);
            }
        });
        adapter.addData(Arrays.asList(new ContentListBean(), new ContentListBean()));
        assertEquals("+1,2", calls.toString());
    }
}
