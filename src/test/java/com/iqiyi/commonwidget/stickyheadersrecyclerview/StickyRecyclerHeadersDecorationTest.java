package com.iqiyi.commonwidget.stickyheadersrecyclerview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The section headers of the comment and user lists: room is kept above the first row of each
 * section only, never for rows without a header, and headers are made again after
 * invalidateHeaders (the lists call it when their data changes).
 */
@RunWith(RobolectricTestRunner.class)
public class StickyRecyclerHeadersDecorationTest {
    private static final long[] HEADER_IDS = {0, 0, 1, 1, 1, -1};

    static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
        int headerHeight = 40;
        int headersMade;

        private RecyclerView.ViewHolder holder(ViewGroup parent, int height) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return holder(parent, 100);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return HEADER_IDS.length;
        }

        @Override
        public long getHeaderId(int position) {
            return HEADER_IDS[position];
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
            headersMade++;
            return holder(parent, headerHeight);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("section " + HEADER_IDS[position]);
        }
    }

    private static int[] tops(RecyclerView list, StickyRecyclerHeadersDecoration decoration) {
        int[] tops = new int[HEADER_IDS.length];
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            Rect rect = new Rect();
            decoration.getItemOffsets(rect, child, list, new RecyclerView.State());
            tops[list.getChildAdapterPosition(child)] = rect.top;
        }
        return tops;
    }

    @Test
    public void roomIsKeptAboveEachSectionsFirstRowOnly() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        Adapter adapter = new Adapter();
        list.setAdapter(adapter);
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        list.addItemDecoration(decoration);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);

        assertEquals(HEADER_IDS.length, list.getChildCount());
        int[] tops = tops(list, decoration);
        assertEquals(40, tops[0]);
        assertEquals(0, tops[1]);
        assertEquals(40, tops[2]);
        assertEquals(0, tops[3]);
        assertEquals(0, tops[4]);
        assertEquals("no header", 0, tops[5]);
        assertEquals("one header view per section", 2, adapter.headersMade);

        adapter.headerHeight = 60;
        assertEquals("kept until invalidated", 40, tops(list, decoration)[2]);
        decoration.invalidateHeaders();
        assertEquals(60, tops(list, decoration)[2]);
    }
}
