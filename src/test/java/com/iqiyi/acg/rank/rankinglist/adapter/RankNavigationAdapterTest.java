package com.iqiyi.acg.rank.rankinglist.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.rank.R;
import com.iqiyi.acg.rank.bean.NavigationBean;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rank list's navigation: the rank types that a pull past the list's ends walks through, the
 * host's first type found by its key, and the checked type's row.
 */
@RunWith(RobolectricTestRunner.class)
public class RankNavigationAdapterTest {

    @Test
    public void pullingWalksTheRankTypesAndStopsAtBothEnds() {
        RankNavigationAdapter adapter = new RankNavigationAdapter();
        adapter.setList(new ArrayList<>(Arrays.asList(
                new NavigationBean("MONTH_TICKET", "月票", null),
                new NavigationBean("SALES", "畅销", "rule"),
                new NavigationBean("COMIC_TIP", "打赏", null))));

        assertEquals(1, adapter.findPositionByType("SALES"));
        assertEquals(0, adapter.findPositionByType("NONE"));
        assertEquals(0, adapter.findPositionByType(null));

        assertTrue(adapter.checkNext());
        assertTrue(adapter.isFirstChecked());
        assertFalse(adapter.checkPrev());
        assertTrue(adapter.checkNext());
        assertTrue(adapter.checkNext());
        assertTrue(adapter.isEndChecked());
        assertFalse(adapter.checkNext());
        assertEquals("COMIC_TIP", adapter.getItem(adapter.getCurrentPosition()).getType());
        assertFalse(adapter.checkItem(2));
        assertFalse(adapter.checkItem(3));
        assertTrue(adapter.checkPrev());
        assertEquals(1, adapter.getCurrentPosition());

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RankNavigationAdapter.NavigationViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 1);
        TextView title = holder.itemView.findViewById(R.id.tv_name_navigation_rank);
        assertEquals("畅销榜", title.getText().toString());
        assertEquals(15f, title.getTextSize() / title.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("月票榜", title.getText().toString());
        assertTrue(title.getTextSize() / title.getResources().getDisplayMetrics().scaledDensity < 15f);
    }
}
