package com.iqiyi.video.adview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.video.adview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A tap on the easter egg's animation jumps to the ad (the "action_jump" broadcast) and ends the page. */
@RunWith(RobolectricTestRunner.class)
public class BaseEasterEggActivityTest {

    @Test
    public void aTapOnTheAnimationJumpsAndEndsThePage() {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        Intent intent = new Intent(app, BaseEasterEggActivity.class)
                .putExtra("adid", 12)
                .putExtra("act_url", "https://ads.example/egg.gif")
                .putExtra("click_through_url", "https://ads.example/landing");
        BaseEasterEggActivity page = Robolectric.buildActivity(BaseEasterEggActivity.class, intent).setup().get();

        page.findViewById(R.id.easter_egg_gif).performClick();

        assertTrue(page.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("action_jump", sent.get(sent.size() - 1).getAction());
    }
}
