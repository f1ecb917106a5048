package com.velreren.qyui.screen;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The screen sizes other parts read (ScreenCompat.getScreenWidth, dpToPixel) are cached once the
 * application is attached and read again after the system reports a new configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenCompatTest {

    @Before
    public void freshProcess() throws Exception {
        // The sizes are process-wide and kept from the first application attached: each test
        // starts as a new process would, whatever another test attached before.
        java.lang.reflect.Field instance = ScreenCompat.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new ScreenCompatDefault());
    }

    @Test
    public void aNewConfigurationRefreshesTheCachedSizes() {
        Application application = RuntimeEnvironment.getApplication();
        ScreenCompat.attachApplication(application);
        // As the system reports the configuration it starts with.
        ScreenCompat.getComponentCallbacks().onConfigurationChanged(application.getResources().getConfiguration());
        assertEquals(720, ScreenCompat.getScreenWidth());
        assertEquals(20, ScreenCompat.dpToPixel(10));

        RuntimeEnvironment.setQualifiers("w640dp-h360dp-xxhdpi");
        assertEquals(720, ScreenCompat.getScreenWidth());

        ScreenCompat.getComponentCallbacks().onConfigurationChanged(application.getResources().getConfiguration());
        assertEquals(1920, ScreenCompat.getScreenWidth());
        assertEquals(1080, ScreenCompat.getScreenHeight());
        assertEquals(30, ScreenCompat.dpToPixel(10));
    }

    @Test
    public void cardSizesAreGivenOnADensityTwoBaseWithZeroAndOneKept() {
        // The cards' ScreenUtils.dip2px/px2dip: a design size is halved into dp (scaleDp rounds
        // half up, dpToPixelInt cuts), while 0 and a 1 px line stay as they are.
        Application application = RuntimeEnvironment.getApplication();
        ScreenCompat.attachApplication(application);
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        ScreenCompat.getComponentCallbacks().onConfigurationChanged(application.getResources().getConfiguration());

        assertEquals(15.5f, ScreenCompat.scaleDp(10), 0.001f);
        assertEquals(15, ScreenCompat.dpToPixelInt(10));
        assertEquals(15f, ScreenCompat.dpToPixelFloat(10), 0.001f);
        assertEquals(1, ScreenCompat.dpToPixelInt(1));
        assertEquals(0f, ScreenCompat.scaleDp(0), 0f);
        assertEquals(30f, ScreenCompat.toPixelsFloat(10), 0.001f);
    }
}
