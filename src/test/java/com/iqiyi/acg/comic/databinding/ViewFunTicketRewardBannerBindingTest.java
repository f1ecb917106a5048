package com.iqiyi.acg.comic.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The fun ticket reward banner binds its layout and shows its lines in the marquee.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewFunTicketRewardBannerBindingTest {

    @Test
    public void theBannerBindsItsMarqueeAndShowsTheLines() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);

        // (as FunTicketBannerView inflates it into itself and fills it)
        ViewFunTicketRewardBannerBinding binding =
                ViewFunTicketRewardBannerBinding.inflate(activity.getLayoutInflater(), parent, true);
        binding.marqueeView.showMessages(Collections.singletonList("thanks for the ticket"), Color.WHITE);

        assertSame(binding.getRoot(), binding.marqueeView.getParent());
        assertEquals("thanks for the ticket", ((TextView) binding.marqueeView.getChildAt(0)).getText().toString());
    }
}
