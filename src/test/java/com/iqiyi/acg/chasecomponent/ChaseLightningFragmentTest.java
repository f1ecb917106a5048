package com.iqiyi.acg.chasecomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The light-novel schedule opens on today, the last of its seven days, and tells its listener so;
 * moving to an earlier day selects that day's title and tells the listener nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class ChaseLightningFragmentTest {

    @Test
    public void opensOnTodayAndTellsOnlyToday() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(AppGlobals.appContext);
        AcgBaseCompatActivity activity = Robolectric.buildActivity(AcgBaseCompatActivity.class).setup().get();

        int[] todaySelected = {0};
        ChaseLightningFragment fragment = new ChaseLightningFragment();
        fragment.setListener(() -> todaySelected[0]++);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = fragment.getView().findViewById(R.id.vp_rank);
        TextView today = fragment.getView().findViewById(R.id.time_title6);
        assertEquals(6, pager.getCurrentItem());
        assertEquals("今天", today.getText().toString());
        assertTrue(today.isSelected());
        assertEquals(1, todaySelected[0]);

        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) fragment.getView().findViewById(R.id.time_title3)).isSelected());
        assertFalse(today.isSelected());
        assertEquals(1, todaySelected[0]);
    }
}
