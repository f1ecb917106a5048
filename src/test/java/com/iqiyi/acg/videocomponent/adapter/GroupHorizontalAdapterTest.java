package com.iqiyi.acg.videocomponent.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The episode picker's group strip: a variety show's years (or a collection's tabs) become the
 * groups in the detail's order, the group of the playing episode is the highlighted one, and a
 * tapped position gives back its year or tab.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupHorizontalAdapterTest {

    @Test
    public void theYearsOfAVarietyShowAreGroupedAndThePlayingYearIsHighlighted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GroupHorizontalAdapter adapter = new GroupHorizontalAdapter(GroupHorizontalAdapter.TYPE_TAB_GROUP, activity);
        Map<String, List<EpisodeModel>> years = new LinkedHashMap<>();
        years.put("2021", Collections.singletonList(new EpisodeModel()));
        years.put("2022", Collections.singletonList(new EpisodeModel()));
        years.put("2023", Collections.singletonList(new EpisodeModel()));
        adapter.updateData(years, "2022");

        RecyclerView strip = new RecyclerView(activity);
        strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(adapter);
        activity.setContentView(strip);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);

        assertEquals(3, strip.getChildCount());
        assertEquals(Arrays.asList("2021", "2022", "2023"), Arrays.asList(
                label(strip, 0).getText().toString(), label(strip, 1).getText().toString(),
                label(strip, 2).getText().toString()));
        assertEquals(Color.parseColor("#8A61FF"), label(strip, 1).getCurrentTextColor());
        assertEquals(Color.parseColor("#E6000000"), label(strip, 0).getCurrentTextColor());
        assertEquals("2023", adapter.getSelectedYear(2));
        assertEquals("", adapter.getSelectedYear(3));

        // A year the show does not have highlights the first group.
        adapter.updateData(years, "1999");
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        assertEquals(Color.parseColor("#8A61FF"), label(strip, 0).getCurrentTextColor());
    }

    @Test
    public void aCollectionsTabsAreGroupedByNameAndATappedPositionGivesItsTab() {
        GroupHorizontalAdapter adapter = new GroupHorizontalAdapter(GroupHorizontalAdapter.TYPE_TAB_INDICATE);
        VideoDetailBean.CollectionTabBean first = new VideoDetailBean.CollectionTabBean();
        first.setTabName("第一季");
        VideoDetailBean.CollectionTabBean unnamed = new VideoDetailBean.CollectionTabBean();
        List<VideoDetailBean.CollectionTabBean> tabs = new ArrayList<>(Arrays.asList(first, unnamed));
        adapter.updateData(tabs, unnamed);

        assertEquals(2, adapter.getItemCount());
        // A tab without a name is shown under the album's name.
        assertEquals("专辑", adapter.getSelectedYear(1));
        assertSame(first, adapter.getSelectedTab(0));
        assertNull(adapter.getSelectedTab(2));
    }

    private static TextView label(RecyclerView strip, int position) {
        return strip.getChildAt(position).findViewById(R.id.tv_group);
    }
}
