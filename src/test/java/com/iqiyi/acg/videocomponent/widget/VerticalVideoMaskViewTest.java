package com.iqiyi.acg.videocomponent.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mask over the vertical video player.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalVideoMaskViewTest {

    @Test
    public void theVipMaskOnAPageThatIsNoVideoDetailViewOffersTheLogin() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalVideoMaskView mask = new VerticalVideoMaskView(activity);

        mask.setMaskStatus(4);

        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(View.VISIBLE, mask.findViewById(R.id.mask_login).getVisibility());
    }
}
