package com.iqiyi.acg.runtime.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The title bar screen as the manifest holds it: opened from its Intent it shows the bar over the
 * page, cuts a long title, lays several titles out as a row of labels, and its back button ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class AcgBaseCompatTitleBarActivityTest {

    @Test
    public void theBarShowsItsTitlesAndBackEndsTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcgBaseCompatTitleBarActivity.class);
        AcgBaseCompatTitleBarActivity activity = Robolectric.buildActivity(AcgBaseCompatTitleBarActivity.class, intent)
                .setup().get();
        TextView title = activity.findViewById(R.id.tv_title_read_comment_horizontal);

        activity.setTitle("A title of twenty chars");
        assertEquals("A title of twen...", title.getText().toString());

        activity.setTitles(Arrays.asList("Comics", "", "Anime"));
        LinearLayout row = activity.findViewById(R.id.action_bar_pager_title_ll);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(2, row.getChildCount());
        assertEquals("Anime", ((TextView) row.getChildAt(1)).getText().toString());

        activity.findViewById(R.id.iv_back_read_comment_horizontal).performClick();
        assertTrue(activity.isFinishing());
    }
}
