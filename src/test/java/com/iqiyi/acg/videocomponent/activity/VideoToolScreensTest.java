package com.iqiyi.acg.videocomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.widget.CaptureToastView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's tools: the screenshot share page, the GIF cutter and the small player. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolScreensTest {

    private Activity caller;

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T page = Robolectric.buildActivity(screen, intent).setup().get();
        assertFalse(page.isFinishing());
        return page;
    }

    @Test
    public void theShareScreenOpensFromTheScreenshotToast() {
        CaptureToastView toast = new CaptureToastView(caller);
        toast.setBitMap("/sdcard/shot.png");
        toast.performClick();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals("/sdcard/shot.png", intent.getStringExtra(CaptureShareActivity.CAPUTRE_IMAGE_PATH));
        open(CaptureShareActivity.class, intent);
    }

    @Test
    public void theGifCutterOpensAndClosesWithoutFrames() {
        // The frames and the GIF are written to storage: the page asks for it first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // (the extras that the player's GIF button writes)
        Intent intent = new Intent(caller, GifCutActivity.class);
        intent.putExtra("QIPU_ID", "2001");
        intent.putExtra("ENTITY_ID", "3001");
        intent.putExtra("CUT_START_TIME", 55000L);
        intent.putExtra("VIDEO_DURATION", 60000L);
        GifCutActivity page = Robolectric.buildActivity(GifCutActivity.class, intent).setup().get();
        assertNotNull(page.findViewById(R.id.video_container));
        assertNotNull(page.findViewById(R.id.gif_range));
        // The clip engine (a stand-in here) gives no frames: the page closes rather than cut nothing.
        assertTrue(page.isFinishing());
    }

    @Test
    public void theSmallPlayerOpensWithAnAddress() {
        Intent intent = new Intent(caller, SmallVideoAcitivity.class);
        intent.putExtra("play_url", "http://127.0.0.1/v.mp4");
        open(SmallVideoAcitivity.class, intent);
    }
}
