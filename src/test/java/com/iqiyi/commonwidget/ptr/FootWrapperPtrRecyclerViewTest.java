package com.iqiyi.commonwidget.ptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The paged list of the follow list and the weekly update page: the works' rows are followed by
 * one footer row that says "no more" once the last page came, when loading further stops.
 */
@RunWith(RobolectricTestRunner.class)
public class FootWrapperPtrRecyclerViewTest {
    private Context context;
    private FootWrapperPtrRecyclerView list;
    private RowAdapter rows;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        list = new FootWrapperPtrRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        list.setLoadView(new CommonLoadingWeakView(context));
        list.setPullLoadEnable(true);
        rows = new RowAdapter(3);
        list.setAdapter(rows);
        layout();
    }

    @Test
    public void lastPageShowsTheNoMoreFooterAndStopsLoading() {
        RecyclerView content = list.getContentView();
        assertEquals(4, content.getAdapter().getItemCount());
        assertEquals(View.GONE, footerText().getVisibility());
        assertTrue(list.isLoadMoreEnabled());

        list.setNoMoreData(true);
        layout();
        assertEquals(View.VISIBLE, footerText().getVisibility());
        assertFalse(list.isLoadMoreEnabled());
        assertEquals("row 2", ((TextView) content.findViewHolderForAdapterPosition(2).itemView).getText());

        // a refresh that brings more pages hides it again; the row count stays
        list.setNoMoreData(false);
        layout();
        assertEquals(View.GONE, footerText().getVisibility());
        assertEquals(4, content.getAdapter().getItemCount());
    }

    @Test
    public void emptyListHasNoFooterRowAndGrowsWithItsItems() {
        rows.count = 0;
        rows.notifyDataSetChanged();
        layout();
        assertEquals(0, list.getContentView().getAdapter().getItemCount());

        rows.count = 5;
        rows.notifyItemRangeInserted(0, 5);
        layout();
        assertEquals(6, list.getContentView().getAdapter().getItemCount());
    }

    private TextView footerText() {
        RecyclerView content = list.getContentView();
        View footer = content.findViewHolderForAdapterPosition(content.getAdapter().getItemCount() - 1).itemView;
        return footer.findViewById(com.iqiyi.acg.publicresources.R.id.footerTextView);
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        RowAdapter(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
