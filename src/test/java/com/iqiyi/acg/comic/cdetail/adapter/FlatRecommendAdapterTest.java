package com.iqiyi.acg.comic.cdetail.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.RecommendCardItemView;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recommend list: a header row above the cards, each card one row below its item's index. */
@RunWith(RobolectricTestRunner.class)
public class FlatRecommendAdapterTest {

    private FlatRecommendAdapter adapter;
    private FrameLayout parent;

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        adapter = new FlatRecommendAdapter(activity);
    }

    private static RelatedRecommendBean bean(String title) {
        RelatedRecommendBean b = new RelatedRecommendBean();
        b.title = title;
        b.business = 2;
        return b;
    }

    @Test
    public void noItemsGiveNoRowsNotEvenTheHeader() {
        adapter.setData(new ArrayList<>());
        assertEquals(0, adapter.getItemCount());
        adapter.setData(null);
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void cardRowShowsTheItemBeforeItAndItsClickReportsTheRow() {
        List<RelatedRecommendBean> items = Arrays.asList(bean("A"), bean("B"), bean("C"));
        adapter.setData(items);
        assertEquals(4, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(2));

        RecyclerView.ViewHolder header = adapter.onCreateViewHolder(parent, 0);
        assertFalse(header.itemView instanceof RecommendCardItemView);

        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(parent, 1);
        adapter.onBindViewHolder(card, 2);
        TextView title = card.itemView.findViewById(R.id.recommend_title);
        assertEquals("B", title.getText().toString());

        final Object[] clicked = new Object[3];
        adapter.setOnRecommendCardClickListener((item, position, isRead) -> {
            clicked[0] = item;
            clicked[1] = position;
            clicked[2] = isRead;
        });
        card.itemView.performClick();
        assertEquals(items.get(1), clicked[0]);
        assertEquals(2, clicked[1]);
        assertEquals(false, clicked[2]);
    }

    @Test
    public void rangeIsInclusiveAndAnEndPastTheListGivesTheWholeList() {
        List<RelatedRecommendBean> items = Arrays.asList(bean("A"), bean("B"), bean("C"));
        adapter.setData(items);
        assertEquals(Arrays.asList(items.get(0), items.get(1)), adapter.getItemsInRange(-2, 1));
        assertTrue(adapter.getItemsInRange(1, 3) == items);
    }
}
