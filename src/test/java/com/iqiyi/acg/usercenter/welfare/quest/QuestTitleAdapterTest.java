package com.iqiyi.acg.usercenter.welfare.quest;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The welfare quest list's section title: the daily title is blanked when the day has no tasks,
 * and a blank title must take no row, while a title shows with the space given above and below.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestTitleAdapterTest {

    @Test
    public void aBlankTitleTakesNoRowAndATitleShowsWithItsSpace() {
        QuestTitleAdapter adapter = new QuestTitleAdapter("每日任务", 16, 0);
        adapter.setTitle("");
        assertEquals(0, adapter.getItemCount());

        adapter.setTitle("每日任务");
        assertEquals(1, adapter.getItemCount());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuestTitleAdapter.QuestTitleViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("每日任务", holder.getBinding().tvTitleQuest.getText().toString());
        assertEquals(16, holder.getBinding().getRoot().getPaddingTop());
        assertEquals(0, holder.getBinding().getRoot().getPaddingBottom());
    }
}
