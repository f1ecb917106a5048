package org.velreren.android.plugin.ui.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.MenuItem;
import android.view.View;

import com.velreren.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecore.widget.Titlebar;

@RunWith(RobolectricTestRunner.class)
public class PluginBaseActivityTest {

    /** The plugin center's screen opens with its title bar: feedback shown, the more menu hidden. */
    @Test
    public void screenShowsTitleBarWhoseMenuItemsReachTheListener() {
        PluginBaseActivity activity = Robolectric.buildActivity(PluginBaseActivity.class).setup().get();
        Titlebar titlebar = activity.findViewById(R.id.phoneTitleLayout);
        assertNotNull(titlebar.getLogoView());
        View feedback = titlebar.findViewById(R.id.plugin_feedback);
        View more = titlebar.findViewById(R.id.title_bar_dot_more);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        assertEquals(View.GONE, more.getVisibility());

        final MenuItem[] clicked = new MenuItem[1];
        titlebar.setOnMenuItemClickListener(item -> {
            clicked[0] = item;
            return false;
        });
        feedback.performClick();
        assertEquals(R.id.plugin_feedback, clicked[0].getItemId());

        // the detail page swaps the two
        titlebar.setMenuVisibility(R.id.plugin_feedback, false);
        titlebar.setMenuVisibility(R.id.title_bar_dot_more, true);
        assertEquals(View.GONE, feedback.getVisibility());
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(R.id.title_bar_dot_more, clicked[0].getItemId());
    }
}
